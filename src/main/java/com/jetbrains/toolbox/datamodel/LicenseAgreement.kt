/*
 * Holds a license agreement's full HTML text and whether the agreement is required.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case keys full_html and is_required onto these properties.
 */
@Serializable
data class LicenseAgreement(
  @SerialName("full_html") val fullHtml: String,
  @SerialName("is_required") val required: Boolean
)
