/*
 * Immutable value pairing an HTML description string with a list of additional links.
 */
package com.jetbrains.toolbox.datamodel

public data class ApplicationManagerModelProductOverview(
    val htmlDescription: String,
    val additionalLinks: List<ApplicationManagerModelAdditionalLink>
)
