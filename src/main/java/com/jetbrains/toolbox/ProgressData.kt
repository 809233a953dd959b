/*
 * An immutable snapshot of one action's progress, holding nested snapshots for its subprogress.
 * toString interleaves the ten fields with ten labels taken from a companion table. That table is
 * built at class load from two packed strings, decoded with keys 66 and 119. Equality and hashing
 * come from the data class and include the whole subprogress list.
 */
package com.jetbrains.toolbox

/**
 * Represents the progress of an @see ActionProgress, including its nested subprogress.
 */
internal data class ProgressData(val actionId: String,
                                 val name: ActionProgressTitle,
                                 val currentStep: Long,
                                 val totalSteps: Long,
                                 val estimated: Long,
                                 val progressType: ActionProgress.ProgressType,
                                 val inferiorProgressActive: Boolean,
                                 val cancelable: Boolean,
                                 val error: String,
                                 val subprogress: List<ProgressData>) {
    /**
     * Labels are picked by index, not in table order. Printing subprogress calls each child's
     * toString, so the whole nested tree is rendered.
     */
    override fun toString(): String = "${progressStrings[17]}$actionId${progressStrings[15]}$name${progressStrings[4]}$currentStep${progressStrings[10]}$totalSteps${progressStrings[16]}$estimated${progressStrings[3]}$progressType${progressStrings[9]}$inferiorProgressActive${progressStrings[0]}$cancelable${progressStrings[1]}$error${progressStrings[2]}$subprogress)"

  companion object {
    private val progressStrings: Array<String> =
      ArrayList<String>().apply {
        // Parts from the first string, whose first part has length 13, take the lowest indices.
        // Parts from the second string, whose first part has length 11, follow.
        unpackStrings("", 13, 66, this)
        unpackStrings("", 11, 119, this)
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
        // Single-char parts receive an extra XOR with 0x48 before the positional mask.
        chars[0] = (chars[0].code xor 0x48).toChar()
      }
      return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
      for (index in chars.indices) {
        val mask = when (index % 7) {
          // At index 0, key 66 gives 66 xor 112 = 50. For the second string, key 119 gives 119 xor
          // 112 = 7.
          0 -> 112
          1 -> 122
          2 -> 55
          3 -> 106
          4 -> 61
          5 -> 99
          else -> 72
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
