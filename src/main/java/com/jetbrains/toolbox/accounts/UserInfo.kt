package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
sealed class UserInfo {
    abstract val id: String
    abstract val fullName: String

    companion object{}
}

@Serializable
data class JetBrainsAccountInfo(
    override val id: String,
    override val fullName: String,
    val tokenExpired: Boolean = false,
) : UserInfo()

@Serializable
data class SpaceAccountInfo(override val id: String, override val fullName: String) : UserInfo()

@Serializable
data class ToolboxEnterpriseAccountInfo(override val id: String, override val fullName: String) : UserInfo()
