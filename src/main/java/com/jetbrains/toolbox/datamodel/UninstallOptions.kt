/*
 * Wraps the uninstall feedback in a kotlinx-serializable object, which encodes its one property
 * under the key "feedback".
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class UninstallOptions(val feedback: UninstallFeedback)
