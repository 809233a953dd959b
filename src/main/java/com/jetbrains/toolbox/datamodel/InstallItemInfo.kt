/*
 * Serializable record pairing a remote feed item with a Long size.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The feed item is serialized under the name feed_item.
 */
@Serializable
data class InstallItemInfo(
    @SerialName("feed_item")
    val feedItem: RemoteFeedItem,
    val size: Long
)
