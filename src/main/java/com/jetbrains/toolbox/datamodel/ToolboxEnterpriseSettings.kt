/*
 * Wraps authentication settings in a single serializable enterprise settings record.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * The auth property's type also needs a kotlinx serializer.
 */
@Serializable
data class ToolboxEnterpriseSettings(val auth: ToolboxEnterpriseAuthSettings)
