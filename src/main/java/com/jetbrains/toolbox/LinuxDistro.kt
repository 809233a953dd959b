/*
 * Holds a Linux distribution name and version, with a shared Unknown value whose name comes from a
 * table decoded once at companion setup from two sections of length-prefixed chunks, each XORed
 * with a section key and a seven-step mask.
 */
package com.jetbrains.toolbox

data class LinuxDistro(val name: String, val version: String) {

    companion object {
        private val strings: Array<String?>

        // Packed string table: each chunk is prefixed by its length, the two parts use different keys.
        init {
            val decoded = arrayOfNulls<String>(7)
            var count = 0
            var key = 5
            var data = ""
            var chunkLength = 7
            var offset = -1
            var secondPart = false
            while (true) {
                // Offset starts at -1, so this first reaches 0, then skips each chunk's length
                // character.
                offset++
                decoded[count++] = decodeString(key, toKeyChars(data.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset < data.length) {
                    chunkLength = data[offset].code
                    continue
                }
                if (secondPart) break
                secondPart = true
                data = ""
                chunkLength = 17
                offset = -1
                key = 50
            }
            strings = decoded
        }

        /**
         * Declared after the init block, so strings is already filled here.
         */
        val Unknown = LinuxDistro(strings[0]!!, "")

        private fun toKeyChars(string : String) : CharArray =
            string.toCharArray().apply {
                if (size < 2) {
                    this[0] = get(0).code.xor(3).toChar()
                }
            }

        private fun decodeString(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // For index 8, 8 % 7 is 1, so each character is XORed with 5 xor 32 = 37.
                chars[index] = chars[index].code.xor(key.xor((when (index % 7) {
                    0 -> 35
                    1 -> 32
                    2 -> 78
                    3 -> 59
                    4 -> 2
                    5 -> 90
                    else -> 3
                }))).toChar()
            }
            return String(chars).intern()
        }
    }
}
