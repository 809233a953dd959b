/*
 * Decodes a JSON document into third-party library records with kotlinx.serialization; a missing
 * "libraries" key yields an empty list.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
class ThirdPartyLibraries {
    val libraries: List<Library> = emptyList()

    @Serializable
    class Library(val name: String, val version: String = "", val url: String = "", val license: License)
}

/**
 * The default Json configuration rejects unknown keys with an exception.
 */
fun parseThirdPartyLibraries(json: String): List<ThirdPartyLibraries.Library> =
    Json.decodeFromString(ThirdPartyLibraries.serializer(), json).libraries
