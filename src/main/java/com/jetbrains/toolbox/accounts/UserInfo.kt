package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
sealed class UserInfo {
    abstract val id: String
    abstract val fullName: String

    companion object{}
}
