/*
 * Carries two serializable string lists, one for stdout and one for stderr.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * With these defaults, decoding treats a missing list as empty.
 */
@Serializable
public data class PatchAssertsStopwords(
  public val stdout: List<String> = emptyList(),
  public val stderr: List<String> = emptyList(),
)
