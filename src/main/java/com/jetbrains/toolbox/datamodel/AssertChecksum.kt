/*
 * Serializable record of a file's name, byte size and checksums, implementing RemoteSignatureItem.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
public data class AssertChecksum(
  public val file: String,
  public val size: Long,
  public override val checksums: List<RemoteChecksum>,
) : RemoteSignatureItem {
  /**
   * Download size reuses the declared file size, so the two values always match.
   */
  public override val downloadSize: Long
    get() = size
}
