/*
 * Holds mutable, serializable proxy configuration whose defaults are type DISABLED, empty host and
 * port zero.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * configurationUrl is serialized under the key config_url, and the deprecated enabled flag is kept
 * alongside type.
 */
@Serializable
data class ProxySettings(
  @Deprecated("use type") var enabled: Boolean = false,
  var type: ProxyType = ProxyType.DISABLED,
  @SerialName("config_url") var configurationUrl: String = "",
  var host: String = "",
  var port: Int = 0,
  var auth: ProxyAuthSettings = ProxyAuthSettings()
)
