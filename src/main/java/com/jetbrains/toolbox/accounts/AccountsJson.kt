/*
 * Serializable container for lists of account providers and accounts, each defaulting to empty.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
class AccountsJson(
    val providers: List<ProviderInfo> = emptyList(),
    val accounts: List<UserInfo> = emptyList(),
)
