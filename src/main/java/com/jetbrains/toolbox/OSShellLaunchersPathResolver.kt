/*
 * Finds a writable directory for shell launchers and reports it only if it appears as an entry in
 * a separator-delimited path string. The value is computed once, at construction. On Linux, two
 * candidates under the home directory are tried in order. On Mac, one fixed absolute path is
 * tried. Any other OS yields null. The candidate names, and the name of the environment variable
 * read by the default constructor argument, come from the companion's decoded string table.
 */
package com.jetbrains.toolbox

import java.io.File

/**
 * If the variable is unset, path is empty, and splitting it gives a single empty element, so no
 * non-empty candidate can match.
 */
internal class OSShellLaunchersPathResolver(private val path: String = System.getenv(pathStrings[3]) ?: "") {

    companion object {

        /**
         * Entries from the key-89 call come first, so indices continue across both calls into one
         * flat table.
         */
        private val pathStrings: Array<String> =
          ArrayList<String>().apply {
            unpackStrings("", 4, 89, this)
            unpackStrings("", 14, 84, this)
          }.toTypedArray()

        /** Splits a packed string into length-prefixed parts and decodes each of them with [key]. */
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, into: MutableList<String>) {
            // Packed layout: the caller gives the first part's length. After each part, one char's
            // code is the length of the next part. The loop ends when the offset reaches the end.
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
                // Single-char parts get an extra XOR with 0x63 before decode.
                chars[0] = (chars[0].code xor 0x63).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask repeats every 7 chars and is XORed with the key. For example, index 0
                // with key 89 flips the char by 89 xor 63 = 102.
                val mask = when (index % 7) {
                    0 -> 63
                    1 -> 3
                    2 -> 96
                    3 -> 121
                    4 -> 30
                    5 -> 24
                    else -> 99
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }

    /**
     * Runs during construction after path is set, so the filesystem and path checks happen once
     * and later calls only return this cached value.
     */
    private val myResolvedPath: String? = resolveLinksPath()

    fun resolveShellLinksTargetFolder():String? = myResolvedPath

    private fun resolveLinksPath(): String? {
        val resolvedPath = when {
            OS.isLinux -> resolvePathLinux()
            OS.isMac -> resolvePathMac()
            else -> null
        }
        // A found directory is dropped, yielding null, unless it equals one of the path entries
        // exactly.
        return resolvedPath?.takeIf {
            checkPATHVar(it)
        }
    }

    private fun resolvePathLinux(): String? {
        val homeTargetDir = StandardPaths.home / pathStrings[2]
        if (resolvePath(homeTargetDir)) {
            // canonicalPath resolves links and relative segments, so the path entry must list the
            // canonical form to pass checkPATHVar.
            return homeTargetDir.canonicalPath
        }

        val nestedTargetDir = StandardPaths.home / pathStrings[1] / pathStrings[5]
        if (resolvePath(nestedTargetDir)) {
            return nestedTargetDir.canonicalPath
        }

        return null
    }

    private fun resolvePathMac(): String? {
        val targetPath = File(pathStrings[4])
        if (resolvePath(targetPath)) {
            // Unlike Linux, the raw table string is returned, not its canonical form.
            return pathStrings[4]
        }
        return null
    }

    private fun resolvePath(path: File): Boolean {
        // False for a missing path or a regular file.
        return (path.isDirectory && path.canWrite())
    }

    private fun checkPATHVar(value: String): Boolean {
        // Matching is exact string equality, so a trailing separator or slash difference prevents
        // a match.
        val pathParts = this.path.split(if (OS.isWindows) ';' else ':')
        return pathParts.contains(value)
    }
}
