/*
 * Maps a JSON object of account identity fields onto typed Kotlin properties with
 * kotlinx.serialization.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding fails if sub, jba_login or the account uid is missing, since those have no defaults;
 * accountUid also accepts the keys user_id or account_uid.
 */
@Serializable
class JetBrainsAccountOIDCToken(
    val sub: String,
    @SerialName("full_name") val fullName: String? = null,
    @SerialName("jba_login") val jbaLogin: String,
    @SerialName("account_id") val accountId: String? = null,
    @JsonNames("user_id", "account_uid") val accountUid: String,
    val email: String? = null,
)
