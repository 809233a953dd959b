/*
 * Binds the Windows call that reports the current ANSI code page through JNA and keeps one shared
 * INSTANCE, loaded at class initialisation. The library name comes from passing a literal through
 * prepare and then decode. If the load yields null, an object whose GetACP returns 0 is used
 * instead.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

@Suppress("FunctionName")
internal interface Win32Nls : StdCallLibrary {

  /**
   * Returns the identifier of the current ANSI code page.
   */
  fun GetACP(): Int

  companion object {
    val INSTANCE: Win32Nls =
      Native.load(decode(39, prepare("")), Win32Nls::class.java, W32APIOptions.UNICODE_OPTIONS)
        ?: object : Win32Nls {
          override fun GetACP(): Int = 0
        }

    /**
     * Only input shorter than two characters is changed: its first character is XORed with 0x6e,
     * and longer input passes through as is.
     */
    private fun prepare(s: String): CharArray {
      val chars = s.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x6e).toChar()
      }
      return chars
    }

    // Decodes an encoded string literal in place
    private fun decode(seed: Int, chars: CharArray): String {
      // Each character is XORed with seed XOR a mask picked by index modulo 7, so the masks repeat
      // every seven characters; with seed 39, index 7 uses mask 56, giving 39 xor 56 = 31.
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 56
          1 -> 63
          2 -> 30
          3 -> 120
          4 -> 67
          5 -> 44
          else -> 110
        }
        chars[i] = (chars[i].code xor (seed xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }

}
