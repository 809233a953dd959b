package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * The folders an IDE uses while its settings name no others; they may hold environment variables.
 */
@Serializable
data class DefaultConfigDirectories(
    val system: String = "",
    val config: String = "",
    val plugins: String = "",
    val logs: String = "",
)

/**
 * Each descriptionString matches, in lower case, the DefaultConfigDirectories property of that
 * folder.
 */
enum class ControlledConfigDirectory(val descriptionString: String) {
    LOGS("logs"),
    PLUGINS("plugins"),
    CONFIG("config"),
    SYSTEM("system")
}
