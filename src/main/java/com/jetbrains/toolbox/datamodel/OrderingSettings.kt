/*
 * Holds two serializable, mutable lists of application id and channel entries.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Defaults let decoded input omit either list, which then starts empty.
 */
@Serializable
data class OrderingSettings(
    val local: MutableList<ApplicationIdAndChannel> = mutableListOf(),
    val manual: MutableList<ApplicationIdAndChannel> = mutableListOf(),
)
