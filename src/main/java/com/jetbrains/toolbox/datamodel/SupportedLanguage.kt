/*
 * Models a serializable language record where only id is required.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing name or github_name fields decode as empty strings.
 */
@Serializable
data class SupportedLanguage(
    public val id: String,
    public val name: String = "",
    @SerialName("github_name")
    public val gitHubName: String = ""
)
