/*
 * Holds an IDE's platform description, deserialized with kotlinx.serialization from snake_case
 * keys, with defaults for absent fields. Its default directory templates become File objects after
 * environment variables are expanded, and getDefaultDirectory picks one by a
 * ControlledConfigDirectory description. Four JVM-visible path property names are built once at
 * load time: decodeStrings walks length-prefixed chunks and passes each one to decodeString for an
 * XOR pass.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.expandEnvironmentVariables
import java.io.File
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IntelliJPlatformData(
  @SerialName("product_code") val productCode: String = "",
  val vmoptions: String = "",
  @SerialName("vmoptions_content") val vmoptionsContent: String = "",
  @SerialName("user_vmoptions_path") val userVmOptions: String = "",
  @SerialName("incompatible_vmoptions") val incompatibleVmoptions: List<String> = emptyList(),
  @SerialName("startup_wm_class") val startupWmClass: String = "",
  @SerialName("shell_script_name") val shellScriptName: String? = null,
  val config: List<IntelliJConfiguration> = emptyList(),
  @SerialName("default_config_directories") val defaultConfigDirectories: DefaultConfigDirectories = DefaultConfigDirectories(),
  @SerialName("java_path") val javaPath: String = "",
  @SerialName("toolbox_authenticated_plugins_url") val toolboxAuthenticatedPluginsUrl: IntelliJAuthenticatedPluginsRepoInfo? = null
) {

  // Alternative accessors for the serialized properties above
  val vmOptionsContent: String
    get() = vmoptionsContent

  val userVmOptionsFile: String
    get() = userVmOptions

  val incompatibleOptions: List<String>
    get() = incompatibleVmoptions

  val startupWMClass: String
    get() = startupWmClass

  val configurations: List<IntelliJConfiguration>
    get() = config

  /**
   * Each directory getter builds a new File on every read, so environment variables are expanded
   * again each time instead of being cached.
   */
  val defaultSystemDirectory: File
    get() = File(defaultConfigDirectories.system.expandEnvironmentVariables())

  val defaultConfigDirectory: File
    get() = File(defaultConfigDirectories.config.expandEnvironmentVariables())

  val defaultPluginsDirectory: File
    get() = File(defaultConfigDirectories.plugins.expandEnvironmentVariables())

  val defaultLogsDirectory: File
    get() = File(defaultConfigDirectories.logs.expandEnvironmentVariables())

  /**
   * Compares name with each ControlledConfigDirectory description in turn. A name that matches
   * none returns File("") instead of throwing.
   */
  fun getDefaultDirectory(name: String): File =
    when (name) {
      ControlledConfigDirectory.LOGS.descriptionString -> defaultLogsDirectory
      ControlledConfigDirectory.PLUGINS.descriptionString -> defaultPluginsDirectory
      ControlledConfigDirectory.CONFIG.descriptionString -> defaultConfigDirectory
      ControlledConfigDirectory.SYSTEM.descriptionString -> defaultSystemDirectory
      else -> File("")
    }
}

/**
 * This must stay above the four properties below. Top-level initializers run in textual order, so
 * those properties would see the array unset if it came later.
 */
private var decodedStrings: Array<String> = decodeStrings()

@JvmField
val idea_config_path_property: String = decodedStrings[1]
@JvmField
val idea_system_path_property: String = decodedStrings[2]
@JvmField
val idea_plugins_path_property: String = decodedStrings[3]
/**
 * The log path name is at index 0, ahead of config, system and plugins at indexes 1 to 3.
 */
@JvmField
val idea_log_path_property: String = decodedStrings[0]

/**
 * Copies the text into a char array. A one-character text also has its single char XORed with 0x4f
 * before decoding.
 */
private fun toMutableChars(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x4f).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    val length = chars.size
    for (index in 0..<length) {
        // The mask repeats every 7 positions. With key 0x71 at index 8, 8 % 7 = 1, so the char is
        // XORed with 0x71 xor 6 = 0x77.
        chars[index] = (chars[index].code xor (key xor when (index % 7) {
            0 -> 42
            1 -> 6
            2 -> 65
            3 -> 118
            4 -> 57
            5 -> 26
            else -> 79
        })).toChar()
    }
    return String(chars).intern()
}

// Splits the packed string table into length-prefixed chunks and decodes each one
private fun decodeStrings(): Array<String> {
    val table = Array(4) { "" }
    var count = 0
    var data = ""
    var length = "".length
    // The first chunk's length is this preset char code. Each later chunk's length is the char
    // just before it in data.
    var chunkLength = '\r'
    var offset = -1
    var key: Int
    var chunk: String
    var part: Int
    key = 0x71
    offset++
    chunk = data.substring(offset, offset + chunkLength.code)
    part = -1
    while (true) {
        var decoded = decodeString(key, toMutableChars(chunk))
        when (part) {
            0 -> {
                // In the second pass, the loop ends once offset reaches the end of data. count
                // keeps running across both passes into the four-slot table.
                table[count++] = decoded
                offset += chunkLength.code
                if (offset < length) {
                    chunkLength = data[offset]
                } else {
                    break
                }
            }

            else -> {
                // The first pass decodes with key 0x71. When data runs out, the variables are
                // reset for a second pass whose chunks use key 0x49 and whose first chunk length
                // is 16.
                table[count++] = decoded
                offset += chunkLength.code
                if (offset < length) {
                    chunkLength = data[offset]
                    key = 0x71
                    offset++
                    chunk = data.substring(offset, offset + chunkLength.code)
                    continue
                }
                data = ""
                length = "".length
                chunkLength = '\u0010'
                offset = -1
            }
        }
        key = 0x49
        offset++
        chunk = data.substring(offset, offset + chunkLength.code)
        part = 0
    }
    return table
}
