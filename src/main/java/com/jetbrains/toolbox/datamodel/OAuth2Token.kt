/*
 * Holds an OAuth2 token's fields, each one optional and null by default.
 */
package com.jetbrains.toolbox.datamodel

data class OAuth2Token(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val scope: String? = null,
    val tokenType: String? = null,
    val expiresAt: Long? = null,
)
