/*
 * Holds persisted user settings as a serializable data class: nested setting sections, a map of
 * per-project settings keyed by path, and two ordering lists, local and manual. Methods read and
 * change project flags, each project's default open item and the ordering lists. Callers choose an
 * ordering list or a project flag by passing a key that is compared against lookup strings decoded
 * when the class loads. The companion object holds three Json configurations and one settings
 * array shared by all callers.
 */
package com.jetbrains.toolbox.datamodel

import java.io.File
import java.time.Duration
import java.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class SelfSettings(
    var internal: InternalSettings = InternalSettings(),

    var autostart: Boolean = true,
    var install_location: String? = null,

    @SerialName("channel_rollback_max_history")
    var channelHistory: Int = 2,
    var ordering: OrderingSettings = OrderingSettings(),
    var projects: MutableMap<String, ProjectSettings> = mutableMapOf(),
    var proxy: ProxySettings = ProxySettings(),

    @SerialName("shell_scripts")
    var shellScripts: ShellScriptsSettings = ShellScriptsSettings(),
    var statistics: StatisticsSettings = StatisticsSettings(),
    var network: NetworkSettings = NetworkSettings(),
    var ui: UISettings = UISettings(),
    var tools: ToolsSettings = ToolsSettings(),
    var update: UpdateSettings = UpdateSettings(),

    @SerialName("jetbrains_account")
    var jba: JetBrainsAccountSettings = JetBrainsAccountSettings(),
    var enterprise: ToolboxEnterpriseSettings? = null,
    var intellijPluginsPort: Int? = null
) {

    /**
     * Falls back to ApplicationIdAndChannel.Empty when the path has no entry or its open value is
     * null.
     */
    fun getDefaultOpenItem(projectPath: String) = projects[projectPath]?.open ?: ApplicationIdAndChannel.Empty

    /**
     * Recomputed on each access from the current favorite flags.
     */
    val favoriteProjects get() = projects.filter { it.value.favorite }.keys

    /**
     * Local entries rank first and manual entries are offset by the local size. The first match
     * wins, and an unlisted item gets the total size so it sorts after every listed one. Example:
     * local has 3 and manual has 2; a match at manual index 1 gives 4, and no match gives 5.
     */
    fun getOrderingIndex(applicationId: String, channel: String): Int {
        repeat(ordering.local.size) {
            if (ordering.local[it].applicationId == applicationId && ordering.local[it].channelId == channel) {
                return it
            }
        }
        repeat(ordering.manual.size) {
            if (ordering.manual[it].applicationId == applicationId && ordering.manual[it].channelId == channel) {
                return it + ordering.local.size
            }
        }
        return ordering.local.size + ordering.manual.size
    }

    /**
     * An unparseable hidden stamp maps to Instant.MIN instead of throwing, so the entry stays in
     * the result.
     */
    val hiddenProjects
        get() = projects.filter { it.value.hidden.isNotEmpty() }
            .mapValues {
                runCatching {
                    Instant.from(TOOLBOX_FORMATTER.parse(it.value.hidden))
                }.getOrDefault(Instant.MIN)
            }

    /**
     * Timeout is in milliseconds
     */
    val networkDownloadTimeout
        get() =
            if (network.timeout > 0)
                /**
                 * A zero or negative timeout selects DEFAULT_DOWNLOAD_TIMEOUT; 30000 gives 30
                 * seconds.
                 */
                Duration.ofMillis(network.timeout)
            else DEFAULT_DOWNLOAD_TIMEOUT

    /**
     * One key sets hidden to a timestamp of now when value is true and to an empty string when it
     * is false. Any other key sets favorite, and the remaining fields are carried over.
     */
    fun setSpecialProject(projectPath: String, specialKey: String, value: Boolean) {
        // The lambda never returns null, so after the call the entry always exists, even if it was
        // missing before.
        projects.compute(projectPath) { _, settings ->
            when (specialKey) {
                strings[25] -> {
                    val formatted = if (value) {
                        TOOLBOX_FORMATTER.format(Instant.now())
                    } else ""

                    ProjectSettings(
                        favorite = settings?.favorite ?: false,
                        hidden = formatted,
                        open = settings?.open
                    )
                }

                else -> ProjectSettings(
                    favorite = value,
                    hidden = settings?.hidden ?: "",
                    open = settings?.open
                )
            }
        }
    }

    fun setDefaultOpenItem(projectPath: String, applicationId: String, channelId: String) {
        val value = ApplicationIdAndChannel(applicationId, channelId)
        // Existing settings are changed in place; a missing path gets a new entry with only open
        // set.
        projects.compute(projectPath) { _, settings ->
            settings?.apply { open = value } ?: ProjectSettings(open = value)
        }
    }

    fun removeDefaultOpenItem(projectPath: String) {
        // Does nothing for an unknown path, and the entry itself is kept.
        projects[projectPath]?.open = null
    }

    /**
     * A key equal to strings[0] clears the local list; any other key clears the manual list.
     */
    fun removeOrdering(key: String) {
        with(key == strings[0]) {
            if (this) {
                ordering.local.clear()
            } else {
                ordering.manual.clear()
            }
        }
    }

    fun addItemToOrdering(
        applicationId: String,
        channel: String,
        force: Boolean = false,
        key: String = strings[0]
    ) {
        val orderingList = if (key == strings[0]) ordering.local else ordering.manual
        // An empty list stays empty unless force is true; duplicates are not checked.
        if (force || orderingList.size > 0) {
            orderingList.add(ApplicationIdAndChannel(applicationId, channel))
        }
    }

    fun removeItemFromOrdering(applicationId: String, channel: String, key: String = strings[0]) {
        // Only a key equal to strings[14] selects the local list; any other key selects the manual
        // list.
        val orderList = if (key == strings[14]) {
            ordering.local
        } else {
            ordering.manual
        }
        // Removes every matching entry, not just the first.
        orderList.removeAll { it.applicationId == applicationId && it.channelId == channel }
    }

    fun setOrderingIndex(applicationId: String, channel: String, order: Int, key: String = strings[0]) {
        val orderList = if (key == strings[0]) {
            ordering.local
        } else {
            ordering.manual
        }
        // An order from 0 to the list size inserts at that index, and the size itself appends. A
        // larger order falls back to a non-forced append, which is skipped when the list is empty.
        if (orderList.size >= order) {
            orderList.add(order, ApplicationIdAndChannel(applicationId, channel))
        } else {
            addItemToOrdering(applicationId, channel, false, key)
        }
    }

    fun removeOutdated() {
        // filterNot copies the keys first, so the map is not changed while its key set is being
        // iterated.
        projects.keys.filterNot { File(it).exists() }.forEach { projects.remove(it) }
    }

    fun migrateSeparators() {
        // Builds a new map; if two keys become equal, mapKeys keeps the later entry.
        projects = projects.mapKeys { it.key.replace("", File.separator) }.toMutableMap()
    }

    companion object {
        /**
         * parser ignores unknown keys when reading, diskWriter pretty-prints, and stringer writes
         * default values too.
         */
        val parser = Json { ignoreUnknownKeys = true }
        val diskWriter = Json { prettyPrint = true }
        val stringer = Json { encodeDefaults = true }

        // Lookup strings are stored encoded and decoded once when the class loads.
        private val strings: Array<String> = ArrayList<String>(62).also {
            // The segments are appended in order, so indices from the second segment continue
            // after the first.
            decodeSegment("", 5, 103, it)
            decodeSegment("", 13, 104, it)
        }.toTypedArray()

        // Each entry after the first is prefixed by a char holding its length.
        private fun decodeSegment(blob: String, firstLength: Int, key: Int, out: MutableList<String>) {
            // The first entry's length comes from the caller; each later length is the code of the
            // prefix char. Example: with firstLength 5, chars 0 to 4 form one entry and char 5
            // gives the next length, with that entry starting at 6.
            var length = firstLength
            var start = 0
            while (true) {
                out.add(decode(key, blob.substring(start, start + length)))
                start += length
                if (start >= blob.length) {
                    return
                }
                length = blob[start].code
                start++
            }
        }

        private fun decode(key: Int, text: String): String {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                // Single-char texts get an extra XOR with 0x78 before the regular pass.
                chars[0] = (chars[0].code xor 0x78).toChar()
            }
            for (index in chars.indices) {
                // The mask cycles through seven values by index; index 8 gives 8 % 7 = 1, so that
                // char is XORed with key xor 28.
                val mask = when (index % 7) {
                    0 -> 17
                    1 -> 28
                    2 -> 109
                    3 -> 94
                    4 -> 79
                    5 -> 11
                    else -> 120
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            // Interning makes equal decoded strings share one instance.
            return String(chars).intern()
        }


        /**
         * A single array reference shared through the companion; settingsCache, processSettings,
         * reserve and reserved all read or assign it.
         */
        private var cache: Array<SelfSettings?>? = null

        var settingsCache: Array<SelfSettings?>?
            get() = cache
            set(value) {
                cache = value
            }

        fun processSettings(settings: Array<SelfSettings?>) {
            cache = settings
        }

        /**
         * Delegates to processSettings, which stores the passed array reference as it is.
         */
        fun reserve(settings: Array<SelfSettings?>) = processSettings(settings)

        fun reserved(): Array<SelfSettings?>? = cache
    }
}
