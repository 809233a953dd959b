package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * A file that can be downloaded and checked.
 */
interface DownloadableItem {
    fun getChecksums(): List<RemoteChecksum>

    fun getDownloadUrl(): String

    fun getDownloadSize(): Long

    fun getAuth(): Authenticator?
}

/**
 * The checksums and the size that a downloaded file is checked against.
 */
interface RemoteSignatureItem {
    val checksums: List<RemoteChecksum>
    val downloadSize: Long
}

@Serializable
class RemoteChecksum

/**
 * type has no default, so decoding fails when it is absent.
 */
@Serializable
data class ApplicationPackage(
    val url: String,
    val size: Long = 0,
    val checksums: List<RemoteChecksum> = emptyList(),
    val auth: Authenticator? = null,
    val type: ApplicationPackageType,
) {
    /**
     * Only the URL counts: a zero size or empty checksums still pass.
     */
    val isValid: Boolean
        get() = url.isNotEmpty()
}

@Serializable
enum class ApplicationPackageType {
    Zip
}

@Serializable
class AdditionalInstallStep

@Serializable
data class SupersededApplication(val id: String)

@Serializable
class Activation
