package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.Jsonx
import java.io.File
import java.util.Comparator
import kotlinx.serialization.json.JsonObject

data class LocalFeedItem(
    override val feedItem: RemoteFeedItem,
    val channel: LocalChannel,
    val installDir: String,
    val applicationDir: String,
    val detected: Boolean = false,
    val uninstaller: String? = null,
    val runAsAdministrator: Boolean = false,
    val title: String = "",
) : LiteLocalFeedItem {

  val applicationType: String
    get() = feedItem.applicationType

  val build: String
    get() = feedItem.build

  val channelId: String
    get() = channel.channelId

  override fun getApplicationDir(): File = File(applicationDir)

  fun getFeedItemFile(installDir: String? = null): File = Companion.getFeedItemFile(File(installDir ?: this.installDir))

  fun isDetected(): Boolean = detected

  fun canBeUninstalled(): Boolean {
    if (isInstalled())
      return true

    if (OS.isWindows && uninstaller != null) {
      return true
    } else if (OS.isMac) {
      return true
    } else if (OS.isLinux) {
      val dir = File(installDir)
      return dir.canWrite() && dir.parentFile.canWrite()
    }

    return false
  }

  fun isInstalled(): Boolean {
    return !isDetected()
  }

  fun isValid(): Boolean {
    return channel.channelId != "" && installDir != "" && feedItem.isValid
  }

  fun toDebugString(): String = buildString {
    append(itemStrings[4])
    append(channelId)
    append(itemStrings[12])
    append(feedItem.toDebugString())
    append('}')
  }

  fun withRunAsAdministrator(runAsAdministrator: Boolean) = LocalFeedItem(
    feedItem, channel, installDir, applicationDir, detected, uninstaller, runAsAdministrator, title
  )

  fun isEqualByInstallDir(other: LocalFeedItem): Boolean {
    return installDir == other.installDir
  }

  override fun toString(): String {
    return itemStrings[5] + feedItem.applicationType + ' ' + feedItem.build + ' ' + installDir
  }

  companion object {
    private val itemStrings = decodeStrings(
        14, 0x2a, intArrayOf(98, 31, 85, 28, 15, 120, 42),
        Triple("", 7, 25),
        Triple("", 2, 11),
    )

    val compareByVersion = Comparator<LocalFeedItem> { x, y ->
      RemoteFeedItem.compareByVersion.compare(x.feedItem, y.feedItem)
    }

    private val strings = decodeStrings(
        15, 0x1d, intArrayOf(94, 87, 12, 13, 13, 120, 29),
        Triple("", 7, 123),
        Triple("", 10, 12),
    )

    /**
     * Create a [LocalFeedItem] based on a [RemoteFeedItem] in JSON form and parameters detected from an IDE installation.
     *
     * This function can fail and throw an exception. If the [RemoteFeedItem]
     * cannot be parsed from the JSON the function will fail.
     */
    fun detectedApplication(
        baseItem: JsonObject,
        installPath: String,
        channel: LocalChannel,
        windowsUninstallerFile: String?
    ): LocalFeedItem = wrap(baseItem, installPath, installPath, channel, windowsUninstallerFile, true)

    /**
     * Create a [LocalFeedItem] based on a [RemoteFeedItem] and some parameters detected from an IDE installation.
     */
    fun detectedApplication(
        baseItem: RemoteFeedItem,
        installPath: String,
        channel: LocalChannel,
        windowsUninstallerFile: String?,
        title: String = "",
    ): LocalFeedItem = wrap(baseItem, installPath, installPath, channel, windowsUninstallerFile, true, title)

    /**
     * Create a [LocalFeedItem] based on a [RemoteFeedItem] in JSON form and parameters detected from an IDE installation.
     *
     * This function can fail and throw an exception. If the [RemoteFeedItem]
     * cannot be parsed from the JSON the function will fail.
     */
    fun localApplication(baseItem: JsonObject, installPath: String, appPath: String, channel: LocalChannel): LocalFeedItem =
        wrap(baseItem, installPath, appPath, channel, null, false)

    /**
     * Create a [LocalFeedItem] based on a [RemoteFeedItem] and parameters detected from an IDE installation.
     */
    fun localApplication(baseItem: RemoteFeedItem, installPath: String, appPath: String, channel: LocalChannel): LocalFeedItem =
        wrap(baseItem, installPath, appPath, channel, null, false)

    fun getFeedItemFile(installDir: String): File = File(installDir, strings[7])

    fun getFeedItemFile(installDir: File): File = File(installDir, strings[5])

    private fun wrap(
        baseItem: JsonObject,
        installPath: String,
        appPath: String,
        channel: LocalChannel,
        windowsUninstallerFile: String?,
        isDetected: Boolean
    ): LocalFeedItem {
        val item = Jsonx.decodeFromJsonElement(RemoteFeedItem.serializer(), baseItem)
        return wrap(item, installPath, appPath, channel, windowsUninstallerFile, isDetected)
    }

    private fun wrap(
        baseItem: RemoteFeedItem,
        installPath: String,
        appPath: String,
        channel: LocalChannel,
        windowsUninstallerFile: String?,
        isDetected: Boolean,
        title: String = "",
    ): LocalFeedItem {
        val installDir = File(installPath)
        val appDir = File(appPath)

        val realInstallPath = if (installDir.exists()) installDir.path else installPath
        val realAppPath = if (appDir.exists()) appDir.path else appPath

        return LocalFeedItem(baseItem, channel, realInstallPath, realAppPath, isDetected, windowsUninstallerFile, title = title)
    }

    /**
     * Builds a string table from packed parts. Each part is a run of segments whose
     * lengths are stored in the character before each following segment; every
     * segment is XOR-ed with the part's seed and a repeating seven-value key.
     */
    private fun decodeStrings(
        size: Int,
        singleCharKey: Int,
        keys: IntArray,
        vararg parts: Triple<String, Int, Int>,
    ): Array<String> {
        val result = arrayOfNulls<String>(size)
        var index = 0
        for ((data, firstLength, seed) in parts) {
            var length = firstLength
            var pos = -1
            while (true) {
                pos++
                val chars = data.substring(pos, pos + length).toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor singleCharKey).toChar()
                }
                for (j in chars.indices) {
                    chars[j] = (chars[j].code xor (seed xor keys[j % 7])).toChar()
                }
                result[index++] = String(chars).intern()
                pos += length
                if (pos >= data.length) break
                length = data[pos].code
            }
        }
        @Suppress("UNCHECKED_CAST")
        return result as Array<String>
    }
  }
}
