/*
 * Models an application quality level, where a lower order value ranks higher, and converts it to
 * a localized model through l10nMaybe. The companion object builds a default instance with order
 * 10000, taking its name from a string table that decodeStrings fills when the class initializes.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.l10nMaybe
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Responsible for Quality of the application
 */

@Serializable
data class ApplicationQuality(
  val description: String = "",
  val name: String = "",
  @SerialName("order_value")
  val order: Int,
  @SerialName("name_i18n")
  val nameTranslated: Map<String, String> = emptyMap(),
  @SerialName("description_i18n")
  val descriptionTranslated: Map<String, String> = emptyMap()
) {




    /**
     * Only a positive order counts as valid, so zero or a negative order is invalid.
     */
    val isValid: Boolean
        get() = order > 0
    /**
     * A strictly lower order wins: order 1 beats order 2, and equal orders give false both ways.
     */
    fun isBetterThan(q: ApplicationQuality): Boolean {
        return order < q.order
    }

    fun toModel() = ApplicationManagerModelApplicationQuality(
        l10nMaybe(description, descriptionTranslated), l10nMaybe(name, nameTranslated), order)

    companion object {
        // This table is initialized before default, which reads from it.
        private val strings: Array<String?> = decodeStrings()

        @JvmStatic
        val default = ApplicationQuality(  "", strings[1]!!,10000)

        // Each segment is a run of chunks; every chunk after the first is prefixed by its length.
        private fun decodeStrings(): Array<String?> {
            // There are 14 fixed slots, and any slot that is not filled stays null.
            val result = arrayOfNulls<String>(14)
            var count = 0
            val segments = arrayOf("", "")
            val firstLengths = intArrayOf(4, 17)
            val keys = intArrayOf(7, 67)
            for (segment in segments.indices) {
                val data = segments[segment]
                var length = firstLengths[segment]
                var pos = 0
                while (true) {
                    result[count++] = decodeString(keys[segment], data.substring(pos, pos + length))
                    pos += length
                    // A segment ends only when pos reaches or passes its length.
                    if (pos >= data.length) {
                        break
                    }
                    length = data[pos].code
                    pos++
                }
            }
            return result
        }

        // The mask depends on index mod 7 combined with the key; for example, index 8 gives 8 % 7
        // = 1, so that character is XORed with key xor 49.
        private fun decodeString(key: Int, text: String): String {
            val chars = text.toCharArray()
            // Text of a single character gets an extra XOR with 0xc before the loop runs.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0xc).toChar()
            }
            for (index in chars.indices) {
                chars[index] = (chars[index].code xor (key xor when (index % 7) {
                    0, 2 -> 93
                    1 -> 49
                    3 -> 48
                    4 -> 71
                    5 -> 63
                    else -> 12
                })).toChar()
            }
            // Interning lets equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
