/*
 * Holds one immutable record for a local tool entry, combining its remote feed item, install paths
 * and flags, license, channel settings, update, rollback and downgrade candidates, and the items
 * it can be opened with.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.ActionProgress

/**
 * Only isInstalled (true) and progress (null) have defaults, so every other property must be
 * passed; as a data class, copy() changes single fields and equality compares all properties.
 */
data class ApplicationManagerModelLocalEntryModel(
  val feedItem: ApplicationManagerModelRemoteFeedItem,
  val isInstalled: Boolean = true,
  val progress: ActionProgress? = null,
  val displayPath: String,
  val fullPath: String,
  val isDetected: Boolean,
  val isLegacy: Boolean,
  val settingsModel: ToolSettingsModel,
  val shouldDisambiguate: Boolean,
  val canBeUninstalled: Boolean,
  val promoteUninstall: Boolean,
  val settings: ChannelSettings?,
  val channelId: String,
  val license: LicenseInfo,
  val installRollback: InstallItemInfo?,
  val defaultUpdate: InstallItemInfo?,
  val skippedUpdate: InstallItemInfo?,
  val downgrade: RemoteFeedItem?,
  val skippedUpdates: List<SkippedUpdateInfo>,
  val filter: ToolUpdateFilter,
  val defaultOpenItem: ToolOpenItem?,
  val openItems: List<ToolOpenItem>,
  val customItems: Map<String, ToolOpenItem>
)
