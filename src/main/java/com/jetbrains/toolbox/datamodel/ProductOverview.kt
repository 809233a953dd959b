/*
 * Holds a serializable product overview of an HTML description, its translation map and additional
 * links, and toModel builds the application manager model by passing each text with its
 * translation map through l10nMaybe.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.l10nMaybe
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input that omits a key still decodes, yielding an empty string,
 * map or list.
 */
@Serializable
data class ProductOverview(
    @SerialName(value = "html_description") val htmlDescription: String = "",
    @SerialName(value = "html_description_i18n") val htmlDescriptionTranslated: Map<String, String> = emptyMap(),
    @SerialName(value = "additional_links") val additionalLinks: List<ProductOverviewAdditionalLink> = emptyList()
) {
    fun toModel() = ApplicationManagerModelProductOverview(
        l10nMaybe(htmlDescription, htmlDescriptionTranslated),
        additionalLinks.map {
            // The link target goes through l10nMaybe like the name, while the type is passed
            // through unchanged.
            ApplicationManagerModelAdditionalLink(it.type, l10nMaybe(it.name, it.nameTranslated), l10nMaybe(it.link, it.linkTranslated))
        })
}
