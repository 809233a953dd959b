/*
 * Holds one remote feed entry in the form the application manager model uses, with most optional
 * fields defaulting to null, an empty string or zero. fromFeedItem builds it from a RemoteFeedItem
 * field by field. The description and home URL each pass through l10nMaybe with their raw and
 * translated values, while quality and product overview go through their toModel conversions.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.l10nMaybe

/**
 * As a data class, equals, hashCode, toString and copy are generated from the constructor
 * parameters only.
 */
data class ApplicationManagerModelRemoteFeedItem(val applicationType: String,
                                                 val name: String,
                                                 val vendor: Vendor? = null,
                                                 val description: String = "",
                                                 val orderValue: Int = 0,
                                                 val expires: String = "",
                                                 val released: String = "",
                                                 val iconUrl: String = "",
                                                 val homeUrl: String = "",
                                                 val version: String,
                                                 val majorVersion: ApplicationMajorVersion,
                                                 val build: String,
                                                 val quality: ApplicationManagerModelApplicationQuality,
                                                 val whatsNew: WhatsNew? = null,
                                                 val licensing: RemoteFeedItemLicensing? = null,
                                                 val licenseAgreement: LicenseAgreement? = null,
                                                 val `package`: ApplicationPackage,
                                                 val intelliJPlatform: IntelliJPlatformData? = null,
                                                 val resharper: ReSharperData? = null,
                                                 val productOverview: ApplicationManagerModelProductOverview? = null) {
  // Built on every read from name and version joined by one space, so it is not part of equals or
  // copy. For example, name "Editor" with version "2.1" gives "Editor 2.1".
  val nameAndVersion: String
    get() = "$name $version"

  companion object {
    /**
     * The safe call keeps a null productOverview null, while quality is always converted because
     * it is non-nullable here.
     */
    fun fromFeedItem(item: RemoteFeedItem) = ApplicationManagerModelRemoteFeedItem(
      applicationType = item.applicationType,
      name = item.name,
      vendor = item.vendor,
      description = l10nMaybe(item.description, item.descriptionTranslated),
      orderValue = item.orderValue,
      expires = item.expires,
      released = item.released,
      iconUrl = item.iconUrl,
      homeUrl = l10nMaybe(item.homeUrl, item.homeUrlTranslated),
      version = item.version,
      majorVersion = item.majorVersion,
      build = item.build,
      quality = item.quality.toModel(),
      whatsNew = item.whatsNew,
      licensing = item.licensing,
      licenseAgreement = item.licenseAgreement,
      `package` = item.`package`,
      intelliJPlatform = item.intelliJPlatform,
      resharper = item.resharper,
      productOverview = item.productOverview?.toModel())
  }
}
