package com.jetbrains.toolbox.interop

import com.sun.jna.Memory
import com.sun.jna.platform.mac.SystemB
import com.sun.jna.platform.unix.LibCAPI.size_t

/**
 * False when the sysctl call fails, e.g. for an unknown key; true only for the value 1.
 */
object NativeInteropMacOs {

  /**
   * Asks macOS whether this process runs translated from another CPU architecture.
   */
  fun processIsTranslated(): Boolean = Memory(4).use { value ->
    SystemB.INSTANCE.sysctlbyname("sysctl.proc_translated", value, size_t.ByReference(4), null, size_t.ZERO) == 0 &&
      value.getInt(0) == 1
  }
}
