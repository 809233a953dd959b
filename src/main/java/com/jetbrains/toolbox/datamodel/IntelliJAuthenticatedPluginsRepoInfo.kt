/*
 * Holds a plugin repository's base URL and plugins XML path, with optional authentication and VM
 * option changes, decoded from snake_case keys.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only base_url and plugins_xml_relative_path are required; missing auth decodes as null and
 * missing option lists as empty.
 */
@Serializable
data class IntelliJAuthenticatedPluginsRepoInfo constructor(
    @SerialName("base_url")
    val baseUrl: String,
    @SerialName("plugins_xml_relative_path")
    val pluginsXmlRelativePath: String,
    @SerialName("auth")
    val auth: Authenticator? = null,
    @SerialName("vm_options_add")
    val vmOptionsToAdd: List<String> = emptyList(),
    @SerialName("vm_options_remove_prefix")
    val vmOptionsPrefixesToRemove: List<String> = emptyList(),
)
