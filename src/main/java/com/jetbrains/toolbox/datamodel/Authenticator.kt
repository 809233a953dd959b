/*
 * Holds an authentication source and token type that serialize under the keys "type" and
 * "token_type". The companion rebuilds a string table once at class initialization by
 * XOR-transforming the packed segments, and the public constants read entries from it by index.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Authenticator(
    @SerialName("type")
    val source: String,
    @SerialName("token_type")
    val tokenType: String
) {
    companion object {
        /**
         * Must initialize before the fields below, which index into it during the same companion
         * initialization.
         */
        private val strings: Array<String> = decodeStrings()

        @JvmField
        val JETBRAINS_ACCOUNT: String = strings[0]
        val JBA = Authenticator(strings[4], strings[6])

        // The string table is stored as two encoded segments, each with its own key
        private fun decodeStrings(): Array<String> {
            val result = ArrayList<String>(9)
            // Segments decode in order, so the second segment's entries get indices after the
            // first segment's.
            decodeSegment("", 17, 116, result)
            decodeSegment("", 6, 121, result)
            return result.toTypedArray()
        }

        // Every entry after the first is preceded by a char holding its length
        private fun decodeSegment(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
            var length = firstLength
            var index = 0
            while (true) {
                out.add(decode(key, data.substring(index, index + length)))
                index += length
                if (index >= data.length) return
                // The char's code value is the next entry's length, so one entry can be at most
                // 65535 chars.
                length = data[index].code
                index++
            }
        }

        private fun decode(key: Int, text: String): String {
            val chars = text.toCharArray()
            // A one-char entry gets an extra XOR with 0x43 before the positional pass.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x43).toChar()
            }
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 15
                    1 -> 49
                    2 -> 123
                    3 -> 19
                    4 -> 37
                    5 -> 60
                    else -> 67
                }
                // For example, with key 116 at position 0 the mask is 15, so the char is XORed
                // with 116 xor 15 = 123.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // Interning lets equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
