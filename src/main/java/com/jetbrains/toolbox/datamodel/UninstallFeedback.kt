/*
 * Carries an uninstall feedback prompt's URL, text and two button labels in serializable form.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Confirm and cancel labels use snake_case serial names.
 */
@Serializable
data class UninstallFeedback(
  val url: String,
  val text: String,
  @SerialName("confirm_text")
  val confirmText: String,
  @SerialName("cancel_text")
  val cancelText: String
)
