package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class OrderingSettings(
    val local: List<ApplicationIdAndChannel> = mutableListOf(),
    val manual: List<ApplicationIdAndChannel> = mutableListOf(),
)
