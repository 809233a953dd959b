/*
 * Holds a directory, a recent-projects file name and a display flag, decoded by
 * kotlinx.serialization from snake_case keys.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to empty strings, and showSingleProject defaults to true.
 */
@Serializable
data class IntelliJConfiguration(
    val directory: String = "",
    @SerialName("recent_projects_filename") val recentProjectsFilename: String = "",
    @SerialName("show_single_project") val showSingleProject: Boolean = true
)
