/*
 * Holds account details for kotlinx.serialization, mapping full_name and jba_login keys to Kotlin
 * properties.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only sub is required; absent full_name, jba_login or sid decode as null.
 */
@Serializable
data class JetBrainsAccountDetails(@SerialName("full_name") val fullName: String? = null, @SerialName("jba_login") val login: String? = null, val sid: String? = null, val sub: String)
