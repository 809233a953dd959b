package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A what's new entry with optional full HTML and link
 */
@Serializable
data class WhatsNew(
    @SerialName("full_html") val fullHtml: String? = null, val link: WhatsNewLink? = null

)
