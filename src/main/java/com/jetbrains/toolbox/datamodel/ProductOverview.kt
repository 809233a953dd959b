package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductOverview(
    @SerialName(value = "html_description") val htmlDescription: String = "",
    @SerialName(value = "html_description_i18n") val htmlDescriptionTranslated: Map<String, String> = emptyMap(),
    @SerialName(value = "additional_links") val additionalLinks: List<ProductOverviewAdditionalLink> = emptyList()
)
