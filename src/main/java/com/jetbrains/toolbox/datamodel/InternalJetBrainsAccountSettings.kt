/*
 * Serializable record of three mutable string settings; the snake_case property names become the
 * serialized keys.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class InternalJetBrainsAccountSettings(
	var base_url: String,
	var config_url: String,
	var oauth2_client_id: String
)
