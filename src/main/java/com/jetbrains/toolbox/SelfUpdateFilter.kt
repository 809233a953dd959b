/*
 * Holds the list of accepted ApplicationQuality levels for self-update. toString prints that list
 * after a label decoded at class load, and closes with a parenthesis. The label comes from a table
 * unpacked from one packed string, using key 100 and a first-part length of 6.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationQuality

/**
 * Self-update filter holding the list of accepted application quality levels.
 */
internal data class SelfUpdateFilter(val levels: List<ApplicationQuality>) {
    /**
     * Uses the table's third entry, so unpacking must produce at least three parts.
     */
    override fun toString(): String = "${filterStrings[2]}$levels)"

  companion object {
    private val filterStrings: Array<String> =
      ArrayList<String>().apply {
        // The first part is 6 chars long. Each later length is read from the char that follows the
        // previous part.
        unpackStrings("", 6, 100, this)
      }.toTypedArray()

    /** Splits a packed string into length-prefixed parts and decodes each of them with [key]. */
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, into: MutableList<String>) {
      var length = firstLength
      var offset = 0
      while (true) {
        into.add(decode(key, toChars(packed.substring(offset, offset + length))))
        offset += length
        if (offset >= packed.length) break
        length = packed[offset].code
        offset++
      }
    }

    private fun toChars(part: String): CharArray {
      val chars = part.toCharArray()
      if (chars.size < 2) {
        // Only single-char parts get this extra XOR with 0x33.
        chars[0] = (chars[0].code xor 0x33).toChar()
      }
      return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
      for (index in chars.indices) {
        val mask = when (index % 7) {
          // At index 0, key 100 flips chars by 100 xor 46 = 74. Index 7 reuses the same mask.
          0 -> 46
          1 -> 114
          2 -> 13
          3 -> 35
          4 -> 41
          5 -> 94
          else -> 51
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
