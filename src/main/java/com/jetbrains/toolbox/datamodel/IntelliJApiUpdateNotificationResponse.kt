/*
 * A serializable response holding a status string and a pid, with defaults for fields missing from
 * the input. The default status is read from a companion string table that the companion's init
 * block fills by splitting two encoded segments into length-prefixed chunks and XOR-decoding each
 * chunk.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
public data class IntelliJApiUpdateNotificationResponse(public val status: String = stringTable[4],
  public val pid: Long = 0L) {

  public companion object {
    // Decoded once at class initialization from two encoded segments.
    private val stringTable: Array<String>

    // XORs each character with the segment key and a 7-step rolling key.
    private fun decodeString(key: Int, cs: CharArray): String {
      var index = 0
      while(true) {
        if(cs.size <= index) return String(cs).intern()
        val c = cs[index]
        // The index modulo 7 picks the rolling key; with key 40, index 8 gives 8 % 7 = 1, so the
        // character is XORed with 40 xor 45 = 5.
        val rollingKey = when(index % 7) {
          0 -> 13
          1 -> 45
          2 -> 62
          3 -> 114
          4 -> 13
          5 -> 23
          else -> 74
        }
        cs[index] = (c.code xor (key xor rollingKey)).toChar()
        index++
      }
    }

    private fun toXorCharArray(s: String): CharArray {
      val cs = s.toCharArray()
      if(cs.size < 2) {
        cs[0] = (cs[0].code xor 0x4A).toChar()
      }
      return cs
    }

    init {
      val table = Array(6) { "" }
      var tableIndex = 0
      var data = ""
      var length = data.length
      var chunkLength = 8
      var position = -1
      var key = 40
      var secondSegment = false
      // Each chunk is prefixed by its length; the first chunk length is fixed.
      while(true) {
        // Starting at -1 means the first increment lands on index 0, and later increments skip the
        // length character.
        position++
        val chunk = data.substring(position, position + chunkLength)
        table[tableIndex++] = decodeString(key, toXorCharArray(chunk))
        position += chunkLength
        if(position < length) {
          chunkLength = data[position].code
          continue
        }
        // The second segment resets the position and key but keeps writing into the same table
        // after the first segment's entries.
        if(!secondSegment) {
          data = ""
          length = data.length
          chunkLength = 8
          position = -1
          key = 34
          secondSegment = true
          continue
        }
        break
      }
      stringTable = table
    }
  }
}
