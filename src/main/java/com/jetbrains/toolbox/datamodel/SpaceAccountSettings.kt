/*
 * Holds an account's OAuth URL, client id and id as a mutable, serializable record.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates a serializer that uses these property names as the keys.
 */
@Serializable
data class SpaceAccountSettings(
    var oauth_url: String,
    var oauth2_client_id: String,
    var id: String
)
