/*
 * Holds application entries grouped as local, online, manual and remote, each defaulting to empty,
 * and maps a remote entry to a local one. Matching searches local entries first and falls back to
 * manual ones.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteEntryModel

internal data class ModelJson(
    val local: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
    val online: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
    val manual: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
    val remote: List<ApplicationManagerModelRemoteEntryModel> = emptyList()
) {
    /**
     * The build defaults to the remote feed item's build, so callers can pass another installed
     * build to look up instead.
     */
    fun matchLocalEntry(
        remoteEntry: ApplicationManagerModelRemoteEntryModel,
        build: String = remoteEntry.feedItem.build
    ): ApplicationManagerModelLocalEntryModel? {
        // A build missing from installedBuilds yields no candidates, so the result is null.
        val candidates = if (build in remoteEntry.installedBuilds) {
            filterByBuild(local, build, remoteEntry.feedItem.applicationType)
                .ifEmpty { filterByBuild(manual, build, remoteEntry.feedItem.applicationType) }
        } else {
            emptyList()
        }

        // Prefer an entry that is currently in progress, otherwise the last match
        return if (candidates.isNotEmpty()) {
            candidates.firstOrNull { it.progress != null } ?: candidates.last()
        } else {
            null
        }
    }
}

/**
 * Both build and application type must match exactly.
 */
private fun filterByBuild(entries: List<ApplicationManagerModelLocalEntryModel>, build: String, applicationType: String) =
    entries.filter { it.feedItem.build == build && it.feedItem.applicationType == applicationType }
