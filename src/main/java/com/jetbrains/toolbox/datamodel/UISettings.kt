/*
 * Holds user interface preferences as a serializable data class; windowMode defaults to true on
 * Linux or when an environment variable named by one table entry equals another entry, ignoring
 * case. The companion fills that table once, at class initialization, by cutting data into chunks
 * and XOR-transforming each.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.OS
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UISettings(
  var hotkey: String = "",

  @SerialName("window_mode")
  var windowMode: Boolean =
    OS.isLinux || System.getenv(strings[10]).equals(strings[8], true),
  var theme: Theme = Theme.Light,

  var language: UILanguage = UILanguage.EN
) {
  companion object {
    // Two blocks of length-prefixed encoded chunks, each block decoded with its own key
    private val strings: Array<String?> =
      arrayOfNulls<String>(16).also {
        var data = ""
        var dataLength = ("").length
        var chunkLength = 4
        var offset = -1
        var key = 114
        var count = 0
        var secondBlock = false

        while (true) {
          offset++
          val chars: CharArray = toCharArray(data.substring(offset, offset + chunkLength))
          it[count++] = xorString(key, chars)
          offset += chunkLength
          if (offset < dataLength) {
            // The character right after each chunk sets the next chunk's length, so chunks are
            // length-prefixed.
            chunkLength = data[offset].code
            continue
          }
          // After the second block the loop ends; otherwise state resets with a new key and first
          // chunk length.
          if (secondBlock) break
          data = ""
          dataLength = ("").length
          chunkLength = 7
          offset = -1
          key = 45
          secondBlock = true
        }
      }

    private fun toCharArray(str: String): CharArray {
      val charArray: CharArray = str.toCharArray()
      // Arrays of two or more characters return unchanged; a single character gets an extra XOR
      // with 0x25.
      if (charArray.size >= 2) return charArray

      val first = charArray[0]
      val mask = 0x25
      charArray[0] = (first.code xor mask).toChar()

      return charArray
    }

    private fun xorString(key: Int, charArray: CharArray): String {
      val size: Int = charArray.size
      var index: Int = 0

      while (size > index) {
        val c: Char = charArray[index]
        // The mask cycles every seven positions and is combined with the block key; index 8 gives
        // 8 % 7 = 1, mask 51.
        val mask: Int = when (index % 7) {
          0 -> 14
          1 -> 51
          2 -> 62
          3 -> 60
          4 -> 54
          5 -> 104
          else -> 37
        }
        charArray[index] = (c.code xor (key xor mask)).toChar()
        index++
      }

      return String(charArray).intern()
    }
  }
}
