/*
 * Holds a single base URL setting, serialized under the key base_url.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class ToolboxEnterpriseAuthSettings(@SerialName(value = "base_url") public val baseUrl: String)
