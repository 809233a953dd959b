package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class InstallationHistory(val history: List<InstallationHistoryEntry> = ArrayList())
