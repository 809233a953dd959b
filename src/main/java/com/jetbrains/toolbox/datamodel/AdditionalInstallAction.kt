/*
 * Serializable list of extra install steps; a missing steps field decodes as empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class AdditionalInstallAction(val steps: List<AdditionalInstallStep> = emptyList())
