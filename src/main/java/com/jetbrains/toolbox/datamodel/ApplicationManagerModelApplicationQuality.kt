/*
 * Defines a serializable quality record whose order field is read from the "order_value" key, plus
 * a shared Default instance named from a string table built in the companion. The table is filled
 * by a loop that slices length-prefixed segments from a data block, XORs each character with the
 * block key combined with a position mask, and stores the results in sequence, then repeats once
 * for a second block.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplicationManagerModelApplicationQuality(val description: String = "", val name: String = "", @SerialName("order_value") val order: Int) {
  companion object {
    // Decoded string table, unpacked from two encoded blocks
    private val strings = run {
      val strings = Array<String>(8) { "" }
      fun flipSingleChar(input: String): CharArray {
        val chars = input.toCharArray()
        if (chars.size < 2) {
          // A one-character segment gets an extra XOR with 6 before the positional decode.
          chars[0] = (chars[0].code xor 6).toChar()
        }
        return chars
      }
      fun decodeString(key: Int, input: CharArray): String {
        for (index in input.indices) {
          // The mask repeats every seven characters and is combined with the block key, so each
          // position uses key xor mask.
          val mask = when (index % 7) {
            0 -> 32
            1 -> 32
            2 -> 13
            3 -> 19
            4 -> 67
            5 -> 55
            else -> 6
          }
          input[index] = (input[index].code xor (key xor mask)).toChar()
        }
        return String(input).intern()
      }
      var data = ""
      var dataLength = "".length
      var segmentLength = 4
      var key = 56
      var secondBlock = false
      var unpackPos = 0
      var dataPos = -1
      while (true) {
        dataPos++
        strings[unpackPos++] = decodeString(key, flipSingleChar(data.substring(dataPos, dataPos + segmentLength)))
        dataPos += segmentLength
        if (dataPos < dataLength) {
          // Each segment is prefixed by its length
          segmentLength = data[dataPos].code
          continue
        }
        // When the first block runs out, the state resets with key 64 for the second block, and
        // running out again ends the loop.
        if (secondBlock) {
          break
        }
        data = ""
        dataLength = "".length
        segmentLength = 4
        dataPos = -1
        key = 64
        secondBlock = true
      }
      strings
    }

    /**
     * Default uses an empty description, strings[1] as name and order 10000.
     */
    @JvmStatic
    val Default = ApplicationManagerModelApplicationQuality("", strings[1], 10000)
  }
}
