/*
 * Declares a sealed, serializable base type for account tokens, holding no state itself.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable
sealed class SecureAccountToken
