package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.json.Json

fun parseThirdPartyLibraries(json: String): List<ThirdPartyLibraries.Library> =
    Json.decodeFromString(ThirdPartyLibraries.serializer(), json).libraries
