package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class LicenseInfo(
    @Required val status: LicenseState = LicenseState.UNKNOWN,
)
