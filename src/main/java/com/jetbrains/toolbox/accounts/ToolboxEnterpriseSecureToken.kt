/*
 * Holds an enterprise account's OAuth2 credentials in serializable form, using snake_case keys for
 * most fields, and can be built directly from an OAuth2Token.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.OAuth2Token
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(value = "toolbox-enterprise")
data class ToolboxEnterpriseSecureToken(
    @SerialName(value = "access_token")
    val accessToken: String,
    @SerialName(value = "refresh_token")
    val refreshToken: String,
    val scope: String,
    @SerialName(value = "token_type")
    val tokenType: String,
    @SerialName(value = "expires_at")
    val expiresAt: Long
) : SecureAccountToken() {

    companion object {}

    /**
     * Each OAuth2Token field is asserted non-null, so a token missing any of the five values
     * throws NullPointerException instead of producing a partial credential.
     */
    constructor(oAuth2Token: OAuth2Token) : this(
        accessToken = oAuth2Token.accessToken!!,
        refreshToken = oAuth2Token.refreshToken!!,
        scope = oAuth2Token.scope!!,
        tokenType = oAuth2Token.tokenType!!,
        expiresAt = oAuth2Token.expiresAt!!
    )
}
