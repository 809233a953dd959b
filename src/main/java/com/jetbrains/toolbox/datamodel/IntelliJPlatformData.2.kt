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
