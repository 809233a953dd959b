/*
 * Serializable record of a license's name and optional URL.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Input may omit url, which then decodes as an empty string.
 */
@Serializable
class License(
    val name: String,
    val url: String = ""
)
