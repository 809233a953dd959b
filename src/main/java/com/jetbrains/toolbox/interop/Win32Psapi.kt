/*
 * Exposes Windows process enumeration through JNA, loading INSTANCE only when OS.isWindows holds
 * and leaving it null elsewhere. decodeNames supplies two strings by cutting a literal into
 * length-prefixed chunks and turning each through prepare and decode. The second string names the
 * library to load, and the first becomes the message of the NullPointerException thrown if loading
 * returns null.
 */
package com.jetbrains.toolbox.interop

import com.jetbrains.toolbox.OS
import com.sun.jna.Library
import com.sun.jna.Native

interface Win32Psapi : Library {

  fun EnumProcesses(pProcessIds: IntArray?, cb: Int, pBytesReturned: IntArray?): Boolean

  companion object {

    val INSTANCE: Win32Psapi? = run {
      val names = decodeNames()
      if (OS.isWindows)
        Native.loadLibrary(names[1], Win32Psapi::class.java)
          ?: throw NullPointerException(
            names[0]
          )
      else null
    }

    // The encoded blob is split into length-prefixed chunks
    private fun decodeNames(): Array<String?> {
      val names = arrayOfNulls<String>(2)
      var index = 0
      val str = ""
      val length = str.length
      var chunkSize = 'M'.code
      // The first chunk is 'M'.code (77) characters long and starts at index 0. After each chunk,
      // the character just past it gives the next chunk's length, and the i++ at the loop top
      // skips that prefix. With lengths 77 then n, the second chunk spans indices 78 to 77+n, and
      // the walk ends once i reaches the literal's length.
      var i = -1
      while (true) {
        i++
        names[index++] = decode(24, prepare(str.substring(i, i + chunkSize)))
        i += chunkSize
        if (i >= length) {
          break
        }
        chunkSize = str[i].code
      }
      return names
    }

    /**
     * Input shorter than two characters has its first character XORed with 0xc; anything longer is
     * returned unchanged.
     */
    private fun prepare(s: String): CharArray {
      val chars = s.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0xc).toChar()
      }
      return chars
    }

    // Decodes an encoded string literal in place
    private fun decode(seed: Int, chars: CharArray): String {
      // Uses the same per-index scheme, with the mask chosen by index modulo 7 and combined with
      // the seed passed in, here 24.
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 51
          1 -> 14
          2 -> 126
          3 -> 18
          4 -> 114
          5 -> 49
          else -> 12
        }
        chars[i] = (chars[i].code xor (seed xor mask)).toChar()
      }
      return String(chars).intern()
    }

  }

}
