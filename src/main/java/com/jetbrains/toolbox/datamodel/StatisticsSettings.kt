package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Whether Toolbox is allowed to report usage statistics.
 *
 * @property enabled whether the data should be reported.
 */
@Serializable
data class StatisticsSettings(
    @SerialName("allow")
    var enabled: Boolean = false
) {
    override fun toString() = "$toStringPrefix$enabled)"

    companion object {
        private val toStringPrefix = decodeChars(90, prepareChars(""))

        // Single-character inputs get an extra xor before the main decoding pass.
        private fun prepareChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x3e).toChar()
            }
            return chars
        }

        // Xors every char with the key combined with a repeating seven-value mask.
        private fun decodeChars(k: Int, chars: CharArray): String {
            val masks = intArrayOf(';'.code, 0x01, 'l'.code, 'h'.code, 0x0D, 'x'.code, '>'.code)
            chars.forEachIndexed { idx, c ->
                val k2 = k xor masks[idx % masks.size]
                chars[idx] = (c.code xor k2).toChar()
            }
            return String(chars).intern()
        }
    }
}
