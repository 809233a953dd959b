/*
 * Holds a serializable pair of nullable settings, hive and activeBuild, with activeBuild written
 * under the serialized name active_build. Equality and hashing compare both fields by value.
 * toString places the fields between two labels that the companion decodes once, when the class is
 * first loaded.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReSharperChannelSettings(
  var hive: String? = null,
  @SerialName("active_build") var activeBuild: String? = null,
) {
  override fun toString(): String {
    return "${labels[0]}$hive${labels[1]}$activeBuild)"
  }

  override fun hashCode(): Int {
    var result = hive?.hashCode() ?: 0
    // Combines both hashes with the multiplier 31, and a null field counts as 0, so two null
    // fields give 31*0+0 = 0.
    result = 31 * result + (activeBuild?.hashCode() ?: 0)
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is ReSharperChannelSettings) return false
    if (hive != other.hive) return false
    if (activeBuild != other.activeBuild) return false

    return true
  }

  companion object {
    private val labels = buildLabels()

    // Splits the packed string table into length-prefixed chunks and decodes each one.
    private fun buildLabels(): Array<String> {
      val result = arrayOfNulls<String>(2)
      var index = 0
      val encoded = ""
      val length = encoded.length
      // The first chunk length comes from this constant, and each later length is read from the
      // character just before its chunk, which the increment then skips.
      var chunkLength = '\u001e'.code
      var offset = -1
      while (true) {
        offset++
        result[index++] = decode(43, toChars(encoded.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= length) break
        chunkLength = encoded[offset].code
      }
      @Suppress("UNCHECKED_CAST")
      return result as Array<String>
    }

    private fun toChars(value: String): CharArray {
      val chars = value.toCharArray()
      if (chars.size < 2) {
        // A one-character chunk gets an extra XOR with 0x5d before the shared decode step.
        chars[0] = (chars[0].code xor 0x5d).toChar()
      }
      return chars
    }

    private fun decode(seed: Int, chars: CharArray): String {
      for (position in chars.indices) {
        // The seed is XORed with one of seven keys, chosen by position modulo 7, and applying the
        // same step twice restores the input.
        val key = when (position % 7) {
          0 -> 67
          1 -> 13
          2 -> 43
          3 -> 70
          4 -> 24
          5 -> 59
          else -> 93
        }
        chars[position] = (chars[position].code xor (seed xor key)).toChar()
      }
      return String(chars).intern()
    }
  }
}
