package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
class AccountsJson(
    val providers: List<com.jetbrains.toolbox.accounts.ProviderInfo> = emptyList(),
    val accounts: List<com.jetbrains.toolbox.accounts.UserInfo> = emptyList(),
)
