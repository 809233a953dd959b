/*
 * Persisted user preferences and first-run state, stored as one serializable record with defaults
 * for every field, plus a shared Json parser for reading and writing it.
 */
package com.jetbrains.toolbox

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class Storage(
    var compatibilityIssuesVersion: String? = null,
    var displayAvailableTools: Boolean = true,
    var displayManuallyInstalledTools: Boolean = true,
    var displayOnlineTools: Boolean = true,
    var firstRunDate: String? = null,
    var notifiedOfExtension: Boolean = false,
    var selectedMainPageTab: Tab = Tab.Tools,
    val acceptedLicenseAgreementHashes: MutableList<String> = mutableListOf(),
    var euaAccepted: String? = null,
    var lastStartedVersion: String = Build.Version,
    var lastShownWhatsNewVersion: String? = null,
) {
    companion object {
        /**
         * Stored keys with no matching property are skipped instead of failing decode, and
         * encodeDefaults writes every field even when unchanged.
         */
        val parser = Json {
            prettyPrint = false
            encodeDefaults = true
            ignoreUnknownKeys = true
            isLenient = true
        }
    }
}

/**
 * Encoded by constant name, so selectedMainPageTab is stored as "Tools".
 */
@Serializable
enum class Tab {
    Tools
}
