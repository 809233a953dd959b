/*
 * Holds a build and version notification, with a heartbeat interval in milliseconds.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * If decoded input has no heartbeatMillis, the value falls back to 10000.
 */
@Serializable
data class IntelliJApiUpdateNotification(
    val build: String,
    val version: String,
    val heartbeatMillis: Long = 10000,
)
