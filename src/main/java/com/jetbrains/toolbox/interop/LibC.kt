package com.jetbrains.toolbox.interop

import com.sun.jna.Library
import com.sun.jna.Native

@Suppress("FunctionName")
internal interface LibC : Library {

  /**
   * Returns the version of the GNU C library the process runs with.
   */
  fun gnu_get_libc_version(): String

  companion object {
    /**
     * Loaded on first use of the companion; JNA resolves each function when it is called.
     */
    val INSTANCE: LibC = Native.load("c", LibC::class.java)
  }
}
