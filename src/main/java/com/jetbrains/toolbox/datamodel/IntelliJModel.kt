/*
 * Describes the IDE's heap setting as a serializable model, with defaults when a field is missing.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IntelliJModel(
    var xmx: String? = null,
    @SerialName("default_xmx")
    val defaultXmx: String = "",
    @SerialName("data_location")
    var dataLocation: String = ""
)
