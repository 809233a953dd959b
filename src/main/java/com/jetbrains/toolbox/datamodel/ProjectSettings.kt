/*
 * Per-project settings data that kotlinx.serialization can write and read.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let a field be left out of the input; open is read and written under the key
 * default_open_item.
 */
@Serializable
data class ProjectSettings(
    var favorite: Boolean = false,
    var hidden: String = "",
    @SerialName("default_open_item") var open: ApplicationIdAndChannel? = null
)
