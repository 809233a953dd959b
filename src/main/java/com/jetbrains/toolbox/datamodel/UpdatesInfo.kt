/*
 * Holds an update count and an optional progress handle; the progress is transient, so only the
 * count is serialized. toString wraps both in two text pieces that the companion decodes once when
 * the class loads.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.ActionProgress
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class UpdatesInfo(val count: Int,
                       @Transient
                       val progress: ActionProgress? = null
    ) {
    override fun toString(): String {
        // The output order is strings[1], the count, strings[0], then the progress (printed as
        // null when absent) and a closing parenthesis.
        return "${strings[1]}$count${strings[0]}$progress)"
    }

    
    companion object {
        // Decoded once from length-prefixed encoded chunks.
        private val strings: Array<String> = run {
            val result = arrayOfNulls<String>(2)
            var index = 0
            val encoded = ""
            val length = encoded.length
            var chunkLength = '\u000b'.code
            var offset = -1
            while (true) {
                offset++
                result[index++] = decode(97, maskSingleChar(encoded.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset >= length) {
                    break
                }
                chunkLength = encoded[offset].code
            }
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }

        private fun maskSingleChar(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x46).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (position in chars.indices) {
                // The key repeats every 7 positions and is XORed with the seed. With seed 97,
                // position 0 uses 16 xor 97 = 113 and position 1 uses 39 xor 97 = 70.
                val key = when (position % 7) {
                    0 -> 16
                    1 -> 39
                    2 -> 55
                    3 -> 27
                    4 -> 73
                    5 -> 62
                    else -> 70
                }
                chars[position] = (chars[position].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }
}
