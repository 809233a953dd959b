/*
 * Holds rule data decoded from JSON with kotlinx.serialization, keeping event data, enums and
 * regexps as untyped JSON objects.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every field has an empty default, so a missing key decodes without error instead of failing.
 */
@Serializable
data class Rules(
    @SerialName("event_id") val eventId: List<String> = emptyList(),
    @SerialName("event_data") val eventData: JsonObject = JsonObject(emptyMap()),
    val enums: JsonObject = JsonObject(emptyMap()),
    val regexps: JsonObject = JsonObject(emptyMap())
)
