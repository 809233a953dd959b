/*
 * Serializable data holding a group id, optional rules and build ranges.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * When decoded, omitted rules become null and omitted builds become an empty list.
 */
@Serializable
data class WhitelistGroup(
  val id: String,
  val rules: Rules? = null,
  val builds: List<BuildRange> = listOf()
)
