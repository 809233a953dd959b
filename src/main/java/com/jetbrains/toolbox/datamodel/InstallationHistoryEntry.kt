/*
 * Serializable record pairing a history action with a feed item and a string timestamp.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class InstallationHistoryEntry(
  val action: HistoryAction,
  val item: RemoteFeedItem,
  val timestamp: String
)

@Serializable
enum class HistoryAction
