/*
 * Holds one project entry with its open items, and orders entries so that favorites come first
 * sorted by name, then the rest newest first.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelProjectEntry (
    val key: String,
    val project: ProjectJson,
    val openItems: List<OpenItem>,
    val defaultOpenItemKey: String
): Comparable<ApplicationManagerModelProjectEntry> { override fun compareTo(other: ApplicationManagerModelProjectEntry) = when {
    project.favorite && other.project.favorite -> project.name.compareTo(other.project.name)
    project.favorite && !other.project.favorite -> -1
    !project.favorite && other.project.favorite -> 1
    // Non-favorites with equal lastModified fall back to name; otherwise the operands are swapped,
    // so an entry with timestamp 200 sorts before one with 100.
    project.lastModified == other.project.lastModified -> project.name.compareTo(other.project.name)
    else -> other.project.lastModified.compareTo(project.lastModified)
}

    data class ProjectJson (
            val name: String,
            val fullPath: String,
            val favorite: Boolean,
            val displayPath: String,
            val lastModified: Long,
            val vcsInfo: List<VcsInfo>,
            val lightIconUrl: String,
            val darkIconUrl: String
    )
}
