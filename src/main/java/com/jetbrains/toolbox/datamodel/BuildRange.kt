/*
 * Holds a serializable pair of build bounds, an empty-by-default start and an optional end, and
 * renders them as text. The text pieces come from strings that the companion decodes once, when
 * the class is first used.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
public data class BuildRange(val from: String = "", val to: String? = null) {
    /**
     * Uses lookup entries 0 and 3 around the two bounds; a null end prints as "null".
     */
    override fun toString(): String =
        "${lookupStrings[0]}$from${lookupStrings[3]}$to)"

    companion object {
        private val lookupStrings = arrayOf(
            decodeString(4, prepareChars("䂻隖檬协Ῥꉻ")), decodeString(4, prepareChars("䂻隖檨协Ꙗ")),
            decodeString(4, prepareChars("䂻隖檦协έ驈＜Ũ")), decodeString(56, prepareChars("＜Ũ꣝＂])\uE6CA氬Ά%몑㝉ꢲ\u2E42敮驄")),
        )

        /**
         * Inputs of two or more characters come back as an unchanged copy.
         */
        private fun prepareChars(text: String): CharArray {
            val result = text.toCharArray()
            if (result.size < 2) {
                result[0] = (result[0].code xor 0x65).toChar()
            }
            return result
        }

        // Reverses the XOR obfuscation, mixing the seed with a key that repeats every 7 characters.
        private fun decodeString(seed: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // For example, index 8 uses key entry 8 % 7 = 1, which is 0x77.
                chars[i] = (chars[i].code xor seed xor listOf(
                    0x57,
                    0x77,
                    0x68,
                    0x2F,
                    0x5f,
                    0x48,
                    0x65
                )[i % 7]).toChar()
            }
            // Interning returns the pooled instance for equal text.
            return String(chars).intern()
        }
    }
}
