/*
 * Models one application entry from a remote feed, deserialized with kotlinx.serialization; wire
 * names differ from property names where @SerialName says so, and most fields fall back to
 * defaults when absent. Computed properties derive display strings, install and uninstall steps,
 * and dates parsed from text fields. The DownloadableItem overrides pass through to the nested
 * package. Companion comparators order items so higher quality, higher major version and newer
 * builds come first.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import org.tinylog.kotlin.Logger

@Serializable
data class RemoteFeedItem(
    @SerialName("id") val applicationType: String,
    val name: String,
    val supersedes: List<SupersededApplication> = listOf(),
    val vendor: Vendor? = null,
    val description: String = "",
    @SerialName("description_i18n") val descriptionTranslated: Map<String, String> = mapOf(),

    @SerialName("order_value") val orderValue: Int = 0,
    val expires: String = "",

    val released: String = "",

    @SerialName("icon_url") val iconUrl: String = "",
    @SerialName("home_url") val homeUrl: String = "",
    @SerialName("home_url_i18n") val homeUrlTranslated: Map<String, String> = mapOf(),

    val version: String,
    @SerialName("major_version") val majorVersion: ApplicationMajorVersion = ApplicationMajorVersion.MAX,
    val build: String,
    val quality: ApplicationQuality = ApplicationQuality.default,
    @SerialName("whats_new") val whatsNew: WhatsNew? = null,

    @SerialName("supported_languages") val languages: List<SupportedLanguage> = listOf(),

    val licensing: RemoteFeedItemLicensing? = null,
    @SerialName("license_agreement") val licenseAgreement: LicenseAgreement? = null,

    val `package`: ApplicationPackage,
    @SerialName("post_install") val afterInstall: AdditionalInstallAction? = null,
    @SerialName("before_uninstall") val beforeUninstall: AdditionalInstallAction? = null,
    val uninstall: UninstallOptions? = null,

    val activation: Activation? = null,

    @SerialName("intellij_platform") val intelliJPlatform: IntelliJPlatformData? = null,
    val resharper: ReSharperData? = null,
    @SerialName("product_overview") val productOverview: ProductOverview? = null,
) : DownloadableItem {

    // The string form is name, version and build separated by spaces, so logs and debug output
    // identify the exact build.
    override fun toString() = presentableFullNameAndVersionAndBuild

    val presentableFullName get() = name
    val presentableDescription get() = description
    val presentableFullNameAndVersion get() = "${name} ${version}"
    val presentableFullNameAndVersionAndBuild get() = "${name} ${version} ${build}"

    // Uses the licensing buy URL when licensing and that URL are present, otherwise falls back to
    // the home page URL.
    val buyURL: String
        get() {
            return licensing?.buyUrl ?: homeUrl
        }

    val postInstallSteps: List<AdditionalInstallStep>
        get() {
            return afterInstall?.steps ?: listOf()
        }

    val beforeUninstallSteps: List<AdditionalInstallStep>
        get() {
            return beforeUninstall?.steps ?: listOf()
        }

    // A missing licensing block passes null to LocalDate.parse, which throws; that and any
    // malformed date are caught and give null, but only items whose licensing is required get a
    // debug log.
    val majorReleaseDate: LocalDate?
        get() {
            return try {
                LocalDate.parse(licensing?.releaseDate, DateTimeFormatter.ISO_DATE)
            } catch (e: Throwable) {
                if (licensing?.required == true) {
                    Logger.debug("${presentableFullNameAndVersionAndBuild}: ${e}")
                }

                null
            }
        }

    // The expiry is read as a local date-time at the current system offset
    val expirationDate: Instant?
        get() {
            return try {
                // LocalDateTime.from keeps only the date and time fields, so any offset or zone
                // written in the text is dropped; text that fails to parse yields null from the
                // catch.
                val expiration = LocalDateTime.from(DateTimeFormatter.ISO_DATE_TIME.parse(expires))
                    .toInstant(OffsetDateTime.now().offset)
                expiration
            } catch (e: Throwable) {
                null
            }
        }

    val supersededTypes: List<String>
        get() = supersedes.map { it.id }

    override fun getChecksums(): List<RemoteChecksum> {
        return `package`.checksums
    }

    override fun getDownloadUrl(): String {
        return `package`.url
    }

    override fun getDownloadSize(): Long {
        return `package`.size
    }

    override fun getAuth(): Authenticator? {
        return `package`.auth
    }

    // Online items skip every check; the rest need a non-empty id, a non-empty version and a valid
    // package, and a failure logs all three values.
    val isValid: Boolean
        get() {
            if (isOnline) {
                return true
            }

            val valid = applicationType != "" && version != "" && `package`.isValid

            if (!valid) {
                Logger.error("${applicationType} ${version} ${`package`.isValid}")
            }

            return valid
        }

    val isOnline: Boolean
        get() = applicationType == "sWkcYhZGfa" && version.isEmpty() && `package`.type == ApplicationPackageType.Zip

    fun qualityOrder(): Int {
        return quality.order
    }

    fun versionOrder(): Int {
        return majorVersion.order
    }

    // The encoded element is cast to JsonObject, which matches how a serializable class encodes.
    fun toJson(): JsonObject {
        return Jsonx.encodeToJsonElement(serializer(), this) as JsonObject
    }

    fun toDebugString(): String {
        return toJson().toString()
    }

    // Identity is the id plus the build string, so two entries with different versions or metadata
    // but the same build compare equal.
    fun isEqualByID(item: RemoteFeedItem): Boolean {
        return applicationType == item.applicationType && build == item.build
    }

    companion object {
        /**
         * Sorts descending: a different major version decides first, in reverse of its natural
         * order; within one major version the later build sorts first, e.g. builds 2 and 1 give
         * Version(1).compareTo(Version(2)), so build 2 comes first.
         */
        val compareByVersion = Comparator { one: RemoteFeedItem, other: RemoteFeedItem ->
            if (one.majorVersion == other.majorVersion) {
                Version(other.build).compareTo(Version(one.build))
            } else {
                other.majorVersion.compareTo(one.majorVersion)
            }
        }

        /**
         * A higher quality order sorts first, e.g. orders 3 and 1 give Integer.compare(1, 3) = -1,
         * placing the order-3 item ahead; equal quality falls through to compareByVersion.
         */
        val compareByQualityAndVersion = Comparator { one: RemoteFeedItem, other: RemoteFeedItem ->
            if (one.qualityOrder() == other.qualityOrder()) {
                compareByVersion.compare(one, other)
            } else {
                java.lang.Integer.compare(other.qualityOrder(), one.qualityOrder())
            }
        }

        /**
         * Orders by major version and then build, both descending, the same steps as
         * compareByVersion; the name is never read.
         */
        val compareByNameAndVersion = Comparator { one: RemoteFeedItem, other: RemoteFeedItem ->
            if (one.majorVersion == other.majorVersion) {
                Version(other.build).compareTo(Version(one.build))
            } else {
                other.majorVersion.compareTo(one.majorVersion)
            }
        }
    }
}
