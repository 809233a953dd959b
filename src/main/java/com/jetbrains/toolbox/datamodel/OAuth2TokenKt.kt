/*
 * Merges a newer token with an older one, keeping the older refresh token when the newer token has
 * none.
 */
package com.jetbrains.toolbox.datamodel

/**
 * Every other field comes from the receiver, not from older.
 */
fun OAuth2Token.mergeFromOlder(older: OAuth2Token): OAuth2Token = copy(refreshToken = refreshToken ?: older.refreshToken)
