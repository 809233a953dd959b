/*
 * Models account providers as a closed serializable hierarchy; the JetBrains account variant
 * serializes under the type tag "jetbrains-account".
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ProviderInfo {

  @Serializable
  @SerialName("jetbrains-account")
  class JetBrainsAccount : ProviderInfo()
}
