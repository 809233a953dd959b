/*
 * Serializable value pairing a URL string with its display text.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class WhatsNewLink(
    val url: String,
    val text: String,
)
