/*
 * An immutable integer point with a shared Zero origin. toString places x and y between two
 * strings decoded at class load from a packed table, and closes the text with a parenthesis.
 */
package com.jetbrains.toolbox

/**
 * Point represents a two-dimensional coordinate in a coordinate space with x and y values.
 */
public data class Point(val x: Int, val y: Int) {
    /**
     * For Point(3, 4), this yields pointStrings[1] + "3" + pointStrings[0] + "4)". The table must
     * hold at least two parts.
     */
    override fun toString(): String = "${pointStrings[1]}$x${pointStrings[0]}$y)"

  companion object {
    private val pointStrings: Array<String> =
      ArrayList<String>().apply {
        unpackStrings("", 4, 35, this)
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
        // A single-char part is first XORed with 0x3b, then passes through decode like every other
        // part.
        chars[0] = (chars[0].code xor 0x3b).toChar()
      }
      return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
      for (index in chars.indices) {
        val mask = when (index % 7) {
          // With key 35, index 0 flips each char by 35 xor 64 = 99, and the pattern repeats every
          // seven chars.
          0 -> 64
          1 -> 44
          2 -> 119
          3 -> 43
          4 -> 49
          5 -> 9
          else -> 59
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }

    /**
     * As a data class, any Point(0, 0) equals Zero, though it is not the same instance.
     */
    public val Zero: Point = Point(0,0)
  }
}
