/*
 * Gives process-wide platform facts: the OS family, kernel name and version, CPU architecture,
 * desktop session variables, the Windows system charset, the glibc version and the path of the
 * running executable. Labels and property names come from a table of encoded strings that is
 * decoded once when the object initializes, through decodeStrings, decodeSegment, decodeChars and
 * decodeString. Most flags are fixed at initialization, while cpuArch, isMacArm and systemCharset
 * are lazy. selfSettings is read only when systemCharset is first computed, so it must be assigned
 * before that access to have any effect.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.Version
import com.jetbrains.toolbox.interop.LibC
import com.jetbrains.toolbox.interop.NativeInteropMacOs
import com.jetbrains.toolbox.interop.Win32Nls
import com.sun.jna.Platform
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import java.io.File
import java.nio.charset.Charset
import org.tinylog.kotlin.Logger

object OS {
  @JvmStatic
  var selfSettings: Array<SelfSettings>? = null

  // Strings are stored encoded and decoded once at initialization
  private val strings: Array<String> = decodeStrings(arrayOf("", ""), intArrayOf(5, 5), intArrayOf(21, 47), 0x3b,
                                                     intArrayOf(55, 68, 126, 124, 67, 74, 59))

  @JvmField
  val LINUX: String = strings[0]
  @JvmField
  val WINDOWS: String = strings[14]
  @JvmField
  val MAC_OS: String = strings[13]

  /**
   * Throwing here aborts initialization of the whole object on an unrecognised platform, whereas
   * type below falls back to a value instead.
   */
  val kernelName: String =
    if (Platform.isLinux()) {
      strings[10]
    }
    else if (Platform.isMac()) {
      strings[16]
    }
    else if (Platform.isWindows()) {
      strings[3]
    }
    else {
      throw IllegalStateException(strings[15])
    }

  val type: String =
    if (Platform.isLinux()) {
      strings[2]
    }
    else if (Platform.isMac()) {
      MAC_OS
    }
    else if (Platform.isWindows()) {
      strings[7]
    }
    else {
      strings[6]
    }

  /**
   * Read once at initialization, so it never changes for the life of the process.
   */
  val PID: Long = ProcessHandle.current().pid()

  /**
   * The lazy block lets isArm64 and isMac, declared further down, be initialized before they are
   * read.
   */
  val cpuArch: String by lazy {
    val cpuArchStrings = decodeStrings(arrayOf(""), intArrayOf(3), intArrayOf(58), 0x62,
                                       intArrayOf(2, 43, 117, 83, 18, 26, 98))
    // A Mac process reported as translated takes the same branch as a native 64-bit ARM process.
    if (isArm64 || isMac && NativeInteropMacOs.processIsTranslated()) {
      cpuArchStrings[1]
    }
    else {
      cpuArchStrings[0]
    }
  }

  val isMac: Boolean = Platform.isMac()

  val isMacArm: Boolean by lazy {
    val isMacArmString = decodeString(22, decodeChars("", 0x7f), intArrayOf(113, 91, 123, 98, 6, 102, 127))
    isMac && cpuArch == isMacArmString
  }

  val isLinux: Boolean = Platform.isLinux()

  val isWindows: Boolean = Platform.isWindows()

  internal val isArm64: Boolean = Platform.isARM() && Platform.is64Bit()

  /**
   * An unset variable becomes an empty string, so these values are never null and isLinuxWayland
   * is simply false.
   */
  val xdgCurrentDesktop: String = System.getenv(strings[11]) ?: ""
  private val xdgSessionDesktop: String = System.getenv(strings[9]) ?: ""

  private val xdgSessionType: String = System.getenv(strings[4]) ?: ""

  val isLinuxWayland: Boolean  = xdgSessionType.contains(strings[5])

  val systemCharset: Charset by lazy {
    val settings = selfSettings
    val systemCharsetStrings = decodeStrings(arrayOf("", ""), intArrayOf(8, 10), intArrayOf(116, 105), 0x3c,
                                             intArrayOf(122, 106, 67, 62, 19, 115, 60))
    // Off Windows, the block is skipped and the JVM default charset is returned.
    if (isWindows) {
      val acp = Win32Nls.INSTANCE.GetACP()

      // Code page 65001 is UTF-8, so no name lookup is needed.
      if (acp == 65001) return@lazy Charsets.UTF_8

      // Each candidate is a different prefix followed by the code page number, and they are tried
      // in this order.
      val charsetVariants = arrayOf(systemCharsetStrings[2] + acp, systemCharsetStrings[7] + acp,
                                    systemCharsetStrings[0] + acp, systemCharsetStrings[4] + acp,
                                    systemCharsetStrings[5] + acp)

      for (charsetVariant in charsetVariants) {
        try {
          val charset = Charset.forName(charsetVariant)
          // The first name that Charset.forName accepts is logged together with the code page and
          // returned.
          Logger.info("${systemCharsetStrings[6]}$charset${systemCharsetStrings[1]}$acp")
          return@lazy charset
        }
        catch (e: Throwable) {
          // with settings present, stop at the first unsupported variant
          if (settings != null) break
        }
      }
    }
    // Reached when no candidate resolves. When selfSettings is null, every candidate is tried
    // first.
    Charset.defaultCharset()
  }

  val kernelVersion: Version
    get() = Version(fullKernelVersion)

  val fullKernelVersion
    get() = System.getProperty(strings[12])

  val nameAndVersion: String
    get() {
      val nameAndVersion = kernelName + " " + fullKernelVersion
      // A known Linux distribution is put in front, and the kernel name and version follow inside
      // parentheses.
      if (isLinux && linuxOsReleaseInfo != LinuxDistro.Unknown) {
        return linuxOsReleaseInfo.name + " " + linuxOsReleaseInfo.version + strings[17] + nameAndVersion + ")"
      }
      else {
        return nameAndVersion
      }
    }

  val glibcVersion: Version
    get() = if (isLinux) {
      try {
        Version(LibC.INSTANCE.gnu_get_libc_version())
      }
      catch (e: Throwable) {
        Logger.error(e, strings[8])
        // When the native call fails, the error is logged and ZERO is returned in place of a
        // version.
        Version.ZERO
      }
    }
    else {
      Version.ZERO
    }

  val applicationExecutable: File
    get() {
      if (isWindows) {
        val pid = Kernel32.INSTANCE.GetCurrentProcessId()
        val hProcess: WinNT.HANDLE = Kernel32.INSTANCE.OpenProcess(WinNT.PROCESS_QUERY_INFORMATION, false, pid)
        // sizeRef is in/out: it passes the MAX_PATH capacity and receives the number of characters
        // written, which bounds the String built below.
        val pathArray = CharArray(WinDef.MAX_PATH)
        val sizeRef = IntByReference(pathArray.size)
        Kernel32.INSTANCE.QueryFullProcessImageName(hProcess, 0, pathArray, sizeRef)
        // The handle is closed before the path is built, so it does not leak.
        Kernel32.INSTANCE.CloseHandle(hProcess)
        return File(String(pathArray, 0, sizeRef.value))
      }
      else {
        return StandardPaths.applicationFile
      }
    }

  // Each segment holds chunks; every chunk after the first is preceded by a char giving its length
  private fun decodeStrings(segments: Array<String>, firstLengths: IntArray, keys: IntArray, singleCharMask: Int,
                            table: IntArray): Array<String> {
    val decoded = ArrayList<String>()
    for (segment in segments.indices) {
      decodeSegment(segments[segment], firstLengths[segment], keys[segment], singleCharMask, table, decoded)
    }
    return decoded.toTypedArray()
  }

  private fun decodeSegment(encoded: String, firstLength: Int, key: Int, singleCharMask: Int, table: IntArray,
                            out: MutableList<String>) {
    var length = firstLength
    var start = 0
    while (true) {
      // Example: with an encoded length of 12 and firstLength 5, chars 0–4 form one string. The
      // char at 5 then gives the next length, say 6, so chars 6–11 form a second string. start
      // reaches 12 and the loop ends.
      out.add(decodeString(key, decodeChars(encoded.substring(start, start + length), singleCharMask), table))
      start += length
      if (start >= encoded.length) break
      length = encoded[start].code
      start++
    }
  }

  private fun decodeChars(encoded: String, singleCharMask: Int): CharArray {
    val chars = encoded.toCharArray()
    // Only a one-char chunk gets this extra XOR with singleCharMask.
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor singleCharMask).toChar()
    }
    return chars
  }

  private fun decodeString(key: Int, chars: CharArray, table: IntArray): String {
    for (index in chars.indices) {
      // The mask repeats every seven positions: index 8 uses table[1]. For example, key 3 with a
      // table entry of 5 gives the mask 6.
      chars[index] = (chars[index].code xor (key xor table[index % 7])).toChar()
    }
    // Interning lets equal decoded strings share one instance.
    return String(chars).intern()
  }
}
