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
        var s = ""
        var l = ("").length
        var c = 4
        var t = -1
        var r = 114
        var n = 0
        var secondBlock = false

        while (true) {
          t++
          val v: CharArray = toCharArray(s.substring(t, t + c))
          it[n++] = xorString(r, v)
          t += c
          if (t < l) {
            c = s[t].code
            continue
          }
          if (secondBlock) break
          s = ""
          l = ("").length
          c = 7
          t = -1
          r = 45
          secondBlock = true
        }
      }

    private fun toCharArray(str: String): CharArray {
      val charArray: CharArray = str.toCharArray()
      if (charArray.size >= 2) return charArray

      val first = charArray[0]
      val mask = 0x25
      charArray[0] = (first.code xor mask).toChar()

      return charArray
    }

    private fun xorString(i: Int, charArray: CharArray): String {
      val max: Int = charArray.size
      var counter: Int = 0

      while (max > counter) {
        val c: Char = charArray[counter]
        val m: Int = when (counter % 7) {
          0 -> 14
          1 -> 51
          2 -> 62
          3 -> 60
          4 -> 54
          5 -> 104
          else -> 37
        }
        charArray[counter] = (c.code xor (i xor m)).toChar()
        counter++
      }

      return String(charArray).intern()
    }
  }
}
