package com.jetbrains.toolbox.accounts

/**
 * An account signed in through one of the providers.
 */
interface Account {
    val id: String
    val active: Boolean
    val userInfo: UserInfo
    /**
     * Out-projected, so a provider of any Account subtype fits here.
     */
    val provider: AccountProvider<out Account>
    val tokens: String
}

/**
 * The provider that signs accounts of type [T] in.
 */
interface AccountProvider<T : Account>
