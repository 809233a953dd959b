/*
 * Holds one extra product-overview link, decoded by kotlinx.serialization, with optional maps of
 * translated names and links.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing name_i18n or link_i18n keys decode as empty maps, while type, name and link must be
 * present to decode.
 */
@Serializable
data class ProductOverviewAdditionalLink(
    val type: String,
    val name: String,
    @SerialName("name_i18n")
    val nameTranslated: Map<String, String> = emptyMap(),
    val link: String,
    @SerialName("link_i18n")
    val linkTranslated: Map<String, String> = emptyMap()
)
