/*
 * Holds an application ID and channel ID as one serializable value under snake_case keys, with an
 * empty constant and a space-joined text form.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplicationIdAndChannel(
    @SerialName("application_id") val applicationId: String,
    @SerialName("channel_id") val channelId: String,
) {
    fun isEmpty(): Boolean {
        // Both fields must be empty, so a value with only one of them set counts as non-empty.
        return applicationId.isEmpty() && channelId.isEmpty()
    }

    override fun toString(): String {
        return "$applicationId $channelId"
    }

    companion object {
        val Empty = ApplicationIdAndChannel("", "")
    }
}
