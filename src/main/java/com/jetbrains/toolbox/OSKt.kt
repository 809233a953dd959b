/*
 * Detects the Linux distribution and expands environment variables, both using string tables
 * decoded once at class initialization. decodeMessages splits a length-prefixed blob and passes
 * each chunk to decodeChunk, and the rest of the file reads entries by index, so the order of the
 * decode calls fixes every index. linuxOsReleaseInfo is computed on first access and cached
 * afterwards.
 */
package com.jetbrains.toolbox

import java.io.File
import org.tinylog.kotlin.Logger

// Position-dependent masks of the string table cipher; the last one also pre-masks single-character chunks.
private val messageMasks = intArrayOf(15, 78, 26, 124, 99, 66, 47)

/**
 * Both decode calls append to one list, so the second call's entries continue the indices after
 * the first call's.
 */
private val messages: Array<String> = ArrayList<String>(14).also { decoded ->
    decodeMessages("", 5, 52, messageMasks, decoded)
    decodeMessages("", 14, 66, messageMasks, decoded)
}.toTypedArray()

private val releaseInfoMasks = intArrayOf(33, 99, 20, 26, 5, 87, 122)

private val releaseInfoMessages: Array<String> = ArrayList<String>(13).also { decoded ->
    decodeMessages("", 15, 107, releaseInfoMasks, decoded)
    decodeMessages("", 20, 28, releaseInfoMasks, decoded)
}.toTypedArray()

@JvmField
val versionRegex: String = messages[3]

/**
 * Candidate files are tried in array order, and the first one that exists and parses decides the
 * result.
 */
val linuxOsReleaseInfo: LinuxDistro by lazy {
    val potentialOsReleaseLocations = arrayOf(
        releaseInfoMessages[0] to LinuxDistro(
            releaseInfoMessages[3],
            releaseInfoMessages[5]
        ),
        releaseInfoMessages[1] to LinuxDistro(
            releaseInfoMessages[7],
            releaseInfoMessages[8]
        ),
        releaseInfoMessages[12] to LinuxDistro(
            releaseInfoMessages[11],
            releaseInfoMessages[4]
        )
    )

    potentialOsReleaseLocations.forEach { (path, distro) ->
        val osReleaseFile = File(path)
        if (osReleaseFile.exists()) {
            // Any failure while reading or matching is swallowed, so the loop moves on to the next
            // candidate.
            try {
                val osReleaseFileContent = osReleaseFile.readText()
                // Group 1 of the first match becomes the name; a match without that group falls
                // back to entry 9, and no match falls back to entry 6.
                val nameMatch = distro.name.toRegex().find(osReleaseFileContent)
                    ?.groupValues
                    ?.let { it.getOrNull(1) ?: releaseInfoMessages[9] }
                    ?: releaseInfoMessages[6]

                val versionMatch = distro.version.toRegex().find(osReleaseFileContent)
                    ?.groupValues?.getOrNull(1)
                    ?: ""

                Logger.info("${releaseInfoMessages[10]}${path}${releaseInfoMessages[2]}${nameMatch} ${versionMatch}")
                return@lazy LinuxDistro(nameMatch, versionMatch)
            } catch (t: Throwable) {
                // ignore
            }
        }
    }

    return@lazy LinuxDistro.Unknown
}

fun String.expandEnvironmentVariables(): String {
    // Runs two regex passes, the second over the first pass's output; group 1 is the variable
    // name, and an unresolved match stays as written.
    return Regex(messages[7]).replace(this) { matchResult ->
        val variableName = matchResult.groupValues[1]
        resolveEnvironmentVariable(variableName, matchResult.value)
    }.let { expanded ->
        Regex(messages[1]).replace(expanded) { matchResult ->
            val variableName = matchResult.groupValues[1]
            resolveEnvironmentVariable(variableName, matchResult.value)
        }
    }
}

private fun resolveEnvironmentVariable(variableName: String, originalMatch: String): String {
    // On Windows one variable is read from a different environment variable.
    if (OS.isWindows) {
        when (variableName) {
            messages[8] -> System.getenv(messages[5])?.let { return it }
        }
    }

    // Lookup order is the Windows override, then the real environment, then a home-based default,
    // then the unchanged match text.
    return System.getenv(variableName)
        ?: defaultEnvironmentVariableValue(variableName)
        ?: originalMatch
}

private fun defaultEnvironmentVariableValue(variableName: String): String? {
    return when (variableName) {
        messages[12] -> StandardPaths.home.div(messages[11]).absolutePath
        messages[4] -> StandardPaths.home.div(messages[2]).div(messages[0]).absolutePath
        messages[9] -> StandardPaths.home.div(messages[13]).absolutePath
        else -> null
    }
}

// Splits the blob into length-prefixed chunks and decodes each of them.
private fun decodeMessages(blob: String, firstLength: Int, key: Int, masks: IntArray, decoded: MutableList<String>) {
    var chunkLength = firstLength
    var index = -1
    while (true) {
        // Steps past the length character; on the first pass this moves index from -1 to 0, so
        // with firstLength 5 the chunk is characters 0–4 and character 5 holds the next length.
        index++
        decoded.add(decodeChunk(key, blob.substring(index, index + chunkLength), masks))
        index += chunkLength
        if (index >= blob.length) break
        chunkLength = blob[index].code
    }
}

private fun decodeChunk(key: Int, chunk: String, masks: IntArray): String {
    val chars = chunk.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor masks[6]).toChar()
    }
    for (position in chars.indices) {
        // Masks repeat every seven positions; with key 52, positions 0 and 7 both use 52 xor 15 =
        // 59.
        chars[position] = (chars[position].code xor (key xor masks[position % 7])).toChar()
    }
    return String(chars).intern()
}
