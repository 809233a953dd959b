/*
 * Resolves platform-specific user and application directories once, when the object is first used.
 * It picks a branch per OS and reads environment variables and system properties whose names come
 * from a decoded string table. Properties initialize in declaration order, so each may rely only
 * on those above it. On an unrecognized OS, most path properties throw IllegalStateException
 * during initialization.
 */
package com.jetbrains.toolbox

import com.sun.jna.platform.win32.KnownFolders
import com.sun.jna.platform.win32.Shell32Util
import java.io.File

/**
 * Lets paths be built as parent / child, and each call creates a new File without touching the
 * disk.
 */
operator fun File.div(path: String) = File(this, path)

object StandardPaths {

    // must be initialized before every property below that reads it
    private val strings: Array<String> = decodeStrings()

    val home: File = File(System.getProperty(strings[12]))

    val appData: String = if (OS.isWindows) {
        // The environment variable wins when it is set, and otherwise a fixed suffix is appended
        // to the canonical home path.
        System.getenv(strings[26]) ?: home.canonicalPath + strings[27]
    } else if (OS.isMac) {
        home.canonicalPath + strings[36]
    } else if (OS.isLinux) {
        System.getenv(strings[18]) ?: home.canonicalPath + strings[28]
    } else {
        throw IllegalStateException(strings[52])
    }

    val appDataLocationFile = File(appData).div(strings[43]).div(strings[0])
    val appDataLocation = appDataLocationFile.absolutePath

    val applicationsLocationFile: File = when {
        OS.isLinux -> home.div(strings[38]).div(strings[40]).div(strings[4])

        OS.isWindows -> (File(appData).div(strings[34])
            .div(strings[53])
            .div(strings[54])
            .div(strings[39]))

        OS.isMac -> File(strings[14])
        else -> throw IllegalStateException(strings[51])
    }

    val localAppData: String = if (OS.isWindows) {
        // The known-folder lookup is tried first, and the home-based path is used only when it
        // returns null.
        Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_LocalAppData) ?: home.canonicalPath + strings[5]
    } else if (OS.isMac) {
        home.canonicalPath + strings[9]
    } else if (OS.isLinux) {
        System.getenv(strings[15]) ?: home.canonicalPath + strings[31]
    } else {
        throw IllegalStateException(strings[51])
    }

    val roamingAppData: String = if (OS.isWindows) {
        Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_RoamingAppData)
            ?: home.canonicalPath + strings[13]
    } else {
        ""
    }

    val appLocalDataLocationFile = File(localAppData).div(strings[7]).div(strings[30])
    val appRoamingDataLocationFile = File(roamingAppData).div(strings[7]).div(strings[30])

    // the absolute path of the local app data
    val appLocalDataLocation: String = appLocalDataLocationFile.absolutePath

    // On Windows, configuration shares the local app data folder, while Linux honours an
    // environment override before falling back to a home-based default.
    val configLocationFile = if (OS.isLinux) {
        val configHome = System.getenv(strings[41]) ?: home.canonicalPath + strings[24]
        File(configHome)
    } else if (OS.isMac) {
        home.div(strings[21]).div(strings[57])
    } else if (OS.isWindows) {
        appLocalDataLocationFile
    } else {
        throw IllegalStateException(strings[51])
    }

    val runtimeLocationFile = when {
        OS.isLinux -> File(System.getenv(strings[2]) ?: strings[47] + System.getProperty(strings[37]))
        OS.isMac -> home.div(strings[22]).div(strings[35])
        OS.isWindows -> home
        else -> throw IllegalStateException(strings[51])
    }

    val desktopLocation: File = home.div(strings[48])

    /**
     * On Windows:
     *      the folder of the application executable
     * On MacOS:
     *      two levels above the path given by a system property
     * On Linux:
     *      the folder given by a system property
     */
    val applicationDir: File = when {
        OS.isWindows -> OS.applicationExecutable.parentFile
        // A root has a null parentFile, so the property must point at least two levels deep for
        // this to succeed.
        OS.isMac -> File(System.getProperty(strings[58])).parentFile.parentFile
        else -> File(System.getProperty(strings[10]))
    }

    val applicationFile = if (OS.isMac) {
        applicationDir.div(strings[49]).div(strings[44]).div(strings[19])
    } else {
        applicationDir.div(strings[55])
    }

    // When the variable is unset or empty, the defaults are returned without checking that they
    // exist. Otherwise only non-empty, absolute, distinct entries that exist are kept, in listed
    // order. For example, "/a::b:/a" gives at most [/a].
    private fun getXdgDirs(env: String, vararg default: String): List<File> {
        val path = System.getenv(env)
        if (path.isNullOrEmpty()) return default.toList().map { File(it) }
        return path.split(':').filter { it.isNotEmpty() && it.startsWith('/') }.distinct().map(::File).filter {
            it.exists()
        }
    }

    // The name is checked as given first, then against each entry of a path-separated environment
    // variable in order. On Windows, each listed extension is tried before the bare name in each
    // directory, and the first existing file is returned.
    fun findExecutable(executable: String): File? {
        val file = File(executable)
        if (file.exists()) {
            return file
        }
        val paths = System.getenv(strings[20]).split(File.pathSeparator)
        paths.forEach {
            val file = File(it, executable)
            if (OS.isWindows) {
                val defaultExt = System.getenv(strings[16])
                val exts = defaultExt.split(File.pathSeparator)
                exts.forEach { ext ->
                    val fileWithExt = File(it, executable + ext)
                    if (fileWithExt.exists()) {
                        return fileWithExt
                    }
                }
            }
            if (file.exists()) {
                return file
            }
        }
        return null
    }

    // This has a custom getter, so the environment is read again on every access.
    val xdgDataDirs get() = getXdgDirs(strings[33], strings[32], strings[25])

    /**
     * Existing application folders below the XDG data dirs, followed by the applications location
     */
    val applicationDirs: List<File> = run {
        xdgDataDirs
            .map { File(it, strings[23]) }
            .filter { it.exists() }
            .plus(applicationsLocationFile)
    }

    val xdgConfigDirs get() = getXdgDirs(strings[42], strings[46])

    val tempDir: File = File(System.getProperty(strings[11]))

    // strings are kept XOR-encoded in two blocks of length-prefixed entries
    private fun decodeStrings(): Array<String> {
        // The table holds 59 entries, so every index used above must be below 59 and the two
        // blocks must fill every slot.
        val result = arrayOfNulls<String>(59)
        var count = 0
        count = decodeBlock("", 7, 62, result, count)
        decodeBlock("", 11, 37, result, count)
        @Suppress("UNCHECKED_CAST")
        return result as Array<String>
    }

    // The first entry has the given length, and each later one is preceded by a char whose code is
    // its length. Entries are stored from start onward, and the next free index is returned.
    private fun decodeBlock(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
        var count = start
        var length = firstLength
        var pos = 0
        while (true) {
            target[count++] = decode(key, data.substring(pos, pos + length))
            pos += length
            if (pos >= data.length) return count
            length = data[pos].code
            pos++
        }
    }

    private fun decode(key: Int, text: String): String {
        val chars = text.toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x28).toChar()
        }
        for (i in chars.indices) {
            // Each char is XORed with the key combined with a mask that cycles every seven
            // positions, so applying the same key again restores the input.
            val mask = when (i % 7) {
                0 -> 117
                1 -> 80
                2 -> 112
                3 -> 30
                4 -> 17
                5 -> 94
                else -> 40
            }
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
