/*
 * Serializable network options: a download timeout, stored under the key download_timeout, and
 * optional keystore settings.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NetworkSettings(
    @SerialName("download_timeout")
    var timeout: Long = 0L,
    var keystore: KeystoreSettings? = null
)
