/*
 * Update preferences serialized with kotlinx.serialization, where decoding falls back to these
 * defaults for missing fields.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Automatic installation defaults to on and is stored under the key install_automatically.
 */
@Serializable
data class UpdateSettings(
  var filter : UpdateFilter = UpdateFilter(),
  @SerialName("install_automatically")
  var installAutomatically: Boolean = true
)
