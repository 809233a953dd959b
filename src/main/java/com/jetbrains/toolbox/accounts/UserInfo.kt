/*
 * Models the signed-in user of an account as a sealed, serializable hierarchy; each subtype's
 * SerialName is the discriminator that selects it when a UserInfo is decoded polymorphically.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class UserInfo {
    abstract val id: String
    abstract val fullName: String

    companion object{}
}

@Serializable
@SerialName("jetbrains-account")
data class JetBrainsAccountInfo(
    override val id: String,
    override val fullName: String,
    val tokenExpired: Boolean = false,
) : UserInfo()

@Serializable
@SerialName("space")
data class SpaceAccountInfo(override val id: String, override val fullName: String) : UserInfo()

@Serializable
@SerialName("toolbox-enterprise")
data class ToolboxEnterpriseAccountInfo(override val id: String, override val fullName: String) : UserInfo()
