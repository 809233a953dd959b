package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.IntelliJConfiguration
import java.io.File

// Encoded string table; every chunk is XOR-decoded with a key and a position-dependent mask.
private val integrationMessages: Array<String> = decodeIntegrationMessages("", 8, 65)

interface OSIntegrationManager {
    /**
     * Opens the give URL in the default browser
     */
    fun openUrl(url: String)

    /**
     * Opens the application log file in the default text editor
     */
    fun openLogFile()

    /**
     * Opens the file manager window with the log file [logFileName] in [logsDirectoryPath] selected.
     */
    fun locateToolLogFile(logsDirectoryPath: File, logFileName: String = integrationMessages[0]): Boolean

    /**
     * Opens the path with OS's default program.
     */
    fun openPath(path: String)

    /**
     * Opens the event log at [eventLogPath].
     */
    fun openEventLog(eventLogPath: String)

    /**
     * Open file in OS's default editor.
     */
    fun editFile(filename: String)

    /**
     * Gets the OS's default file manager name.
     */
    fun getFileManagerName(): String

    /**
     * Gets the text from the clipboard
     */
    fun getFromClipboard(): String

    /**
     * Puts the given text to the clipboard
     */
    fun setToClipboard(text: String)

    /**
     * Open system proxy control panel
     */
    fun openSystemProxySettings()

    fun getOldConfigPaths(config: IntelliJConfiguration): List<String>
}

// Splits the blob into length-prefixed chunks and decodes each of them.
private fun decodeIntegrationMessages(blob: String, firstLength: Int, key: Int): Array<String> {
    val decoded = ArrayList<String>(2)
    var chunkLength = firstLength
    var index = -1
    while (true) {
        index++
        decoded.add(decodeIntegrationChunk(key, blob.substring(index, index + chunkLength)))
        index += chunkLength
        if (index >= blob.length) break
        chunkLength = blob[index].code
    }
    return decoded.toTypedArray()
}

private fun decodeIntegrationChunk(key: Int, chunk: String): String {
    val chars = chunk.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x3e).toChar()
    }
    for (position in chars.indices) {
        val mask = when (position % 7) {
            0 -> 3
            1 -> 92
            2 -> 26
            3 -> 28
            4 -> 103
            5 -> 82
            else -> 62
        }
        chars[position] = (chars[position].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
