/*
 * Declares JNA bindings that build a user's environment block from a token and release it again,
 * sharing one INSTANCE loaded at class initialisation. A block filled into the PointerByReference
 * by CreateEnvironmentBlock is later handed to DestroyEnvironmentBlock as a Pointer. The library
 * name comes from prepare and then decode, and the !! turns a null load into a
 * NullPointerException during companion initialisation.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.PointerByReference
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

internal interface Win32Userenv : StdCallLibrary {

  /**
   * Creates the environment block for a user.
   */
  fun CreateEnvironmentBlock(lpEnvironment: PointerByReference, phToken: WinNT.HANDLE, inherit: Boolean): Boolean

  /**
   * Frees environment variables created by calling the CreateEnvironmentBlock function.
   */
  fun DestroyEnvironmentBlock(pEnvironment: Pointer): Boolean

  companion object {
    val INSTANCE: Win32Userenv =
      Native.load(decode(6, prepare("")), Win32Userenv::class.java, W32APIOptions.UNICODE_OPTIONS)!!

    /**
     * Input shorter than two characters gets its first character XORed with 0x56; other input is
     * returned unchanged.
     */
    private fun prepare(s: String): CharArray {
      val chars = s.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x56).toChar()
      }
      return chars
    }

    // Decodes an encoded string literal in place
    private fun decode(seed: Int, chars: CharArray): String {
      // With seed 6, index 0 is XORed with 6 xor 68 = 66, and index 9 (9 % 7 = 2) with 6 xor 1 =
      // 7.
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 68
          1 -> 50
          2 -> 1
          3 -> 71
          4 -> 58
          5 -> 22
          else -> 86
        }
        chars[i] = (chars[i].code xor (seed xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }

}
