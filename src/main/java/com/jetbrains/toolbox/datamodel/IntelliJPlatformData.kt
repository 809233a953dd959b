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

  val defaultSystemDirectory: File
    get() = File(defaultConfigDirectories.system.expandEnvironmentVariables())

  val defaultConfigDirectory: File
    get() = File(defaultConfigDirectories.config.expandEnvironmentVariables())

  val defaultPluginsDirectory: File
    get() = File(defaultConfigDirectories.plugins.expandEnvironmentVariables())

  val defaultLogsDirectory: File
    get() = File(defaultConfigDirectories.logs.expandEnvironmentVariables())

  fun getDefaultDirectory(name: String): File =
    when (name) {
      ControlledConfigDirectory.LOGS.descriptionString -> defaultLogsDirectory
      ControlledConfigDirectory.PLUGINS.descriptionString -> defaultPluginsDirectory
      ControlledConfigDirectory.CONFIG.descriptionString -> defaultConfigDirectory
      ControlledConfigDirectory.SYSTEM.descriptionString -> defaultSystemDirectory
      else -> File("")
    }
}

private var decodedStrings: Array<String> = decodeStrings()

@JvmField
val idea_config_path_property: String = decodedStrings[1]
@JvmField
val idea_system_path_property: String = decodedStrings[2]
@JvmField
val idea_plugins_path_property: String = decodedStrings[3]
@JvmField
val idea_log_path_property: String = decodedStrings[0]

private fun toMutableChars(s: String): CharArray {
    val cs = s.toCharArray()
    if (cs.size < 2) {
        cs[0] = (cs[0].code xor 0x4f).toChar()
    }
    return cs
}

private fun decodeString(i: Int, cs: CharArray): String {
    val length = cs.size
    for (j in 0..<length) {
        cs[j] = (cs[j].code xor (i xor when (j % 7) {
            0 -> 42
            1 -> 6
            2 -> 65
            3 -> 118
            4 -> 57
            5 -> 26
            else -> 79
        })).toChar()
    }
    return String(cs).intern()
}

// Splits the packed string table into length-prefixed chunks and decodes each one
private fun decodeStrings(): Array<String> {
    val ss = Array(4) { "" }
    var i = 0
    var s = ""
    var length = "".length
    var c = '\r'
    var i1 = -1
    var i2: Int
    var s1: String
    var i3: Int
    i2 = 0x71
    i1++
    s1 = s.substring(i1, i1 + c.code)
    i3 = -1
    while (true) {
        var s2 = decodeString(i2, toMutableChars(s1))
        when (i3) {
            0 -> {
                ss[i++] = s2
                i1 += c.code
                if (i1 < length) {
                    c = s[i1]
                } else {
                    break
                }
            }

            else -> {
                ss[i++] = s2
                i1 += c.code
                if (i1 < length) {
                    c = s[i1]
                    i2 = 0x71
                    i1++
                    s1 = s.substring(i1, i1 + c.code)
                    continue
                }
                s = ""
                length = "".length
                c = '\u0010'
                i1 = -1
            }
        }
        i2 = 0x49
        i1++
        s1 = s.substring(i1, i1 + c.code)
        i3 = 0
    }
    return ss
}
