/*
 * Declares plain data-model types; the remote entry model pairs a feed item with the list of
 * installed builds.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

data class ApplicationManagerModelRemoteEntryModel(
    val feedItem: ApplicationManagerModelRemoteFeedItem,
    val installedBuilds: List<String>,
)

class SkippedUpdateInfo

class ToolUpdateFilter

class ToolOpenItem

class OpenItem

@Serializable
enum class LicenseState {
    UNKNOWN
}
