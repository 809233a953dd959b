package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReSharperData(
    // Initial installation arguments
    @SerialName("first_install_arguments") val firstInstallArgs: List<String>,
    // Arguments used for subsequent installations
    @SerialName("subsequent_install_arguments") val subsequentInstallArgs: List<String>,
    // Arguments used for uninstallation
    @SerialName("uninstall_arguments") val uninstallArgs: List<String>
)
