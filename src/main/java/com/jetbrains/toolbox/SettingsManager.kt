/*
 * Declares the settings contract: the current settings, slots for settings changes, modal action
 * progress and proxy credential requests, a suspending update, and a copy accessor.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.SelfSettings

interface SettingsManager {
    val settings: SelfSettings

    val settingsChanged: Slot<Pair<SelfSettings, SelfSettings>>
    val onModalActionProgress: Slot<String>
    val onModalActionFinished: Slot<Unit>
    val onProxyCredentialsRequired: Slot<String>

    suspend fun updateSettings(updateFunc: (SelfSettings) -> Unit)

    fun getSettingsCopy(deep: Boolean = false): SelfSettings
}
