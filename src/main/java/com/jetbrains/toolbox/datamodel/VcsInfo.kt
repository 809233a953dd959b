/*
 * Holds a repository's remote URL and VCS kind, encodes it to JSON through the shared SelfSettings
 * parser, and decides whether two such records are similar. isSimilar parses both URLs with
 * UrlParser and requires the same kind, host and port. It then compares the paths and finally
 * checks which protocol pairs count as equivalent, with a separate path-and-protocol rule for Git
 * on one particular host.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VcsInfo(
  @SerialName("remote_url")
  val remoteUrl: String,
  @SerialName("type") val vcsType: VcsType = VcsType.Git,
) {
  /**
   * Uses the generated serializer explicitly, so the JSON keys come out as remote_url and type, as
   * declared above.
   */
  fun toJson(): JsonElement = SelfSettings.parser.encodeToJsonElement(VcsInfo.serializer(), this)

  /**
   * Checks if remote URLs are similar
   */
  fun isSimilar(right: VcsInfo): Boolean {
    if(vcsType != right.vcsType) {
      return false
    }

    val urlParserLeft = UrlParser(remoteUrl)
    val urlParserRight = UrlParser(right.remoteUrl)

    // Any difference in host or port rejects the pair before the paths are read.
    if (urlParserLeft.host != urlParserRight.host || urlParserLeft.port != urlParserRight.port) {
      return false
    }

    var leftPath = urlParserLeft.path ?: ""
    if (!leftPath.endsWith("")) {
      leftPath += ""
    }

    var rightPath = urlParserRight.path ?: ""
    if (!rightPath.endsWith("")) {
      rightPath += ""
    }

    if (vcsType == VcsType.Git && urlParserLeft.host == "") {
      // drop the repository suffix before comparing paths
      if (leftPath.endsWith("")) {
        // Cuts the last five characters of the path before appending the replacement suffix, so
        // both sides take the same form before they are compared.
        leftPath = leftPath.substring(0, leftPath.length - 5) + ""
      }
      if (rightPath.endsWith("")) {
        rightPath = rightPath.substring(0, rightPath.length - 5) + ""
      }

      if (leftPath != rightPath) {
        return false
      }

      if (urlParserLeft.protocol == urlParserRight.protocol) {
        return true
      }

      // On this Git host a protocol mismatch still matches, but only when both protocols belong to
      // this set.
      val sshIsomorphism = setOf("", "", "", "")
      return sshIsomorphism.contains(urlParserLeft.protocol) && sshIsomorphism.contains(urlParserRight.protocol)
    }

    if (leftPath != rightPath) {
      return false
    }

    // Past this point the protocols differ, so the remaining checks decide which mixed pairs are
    // accepted.
    if (urlParserLeft.protocol == urlParserRight.protocol) {
      return true
    }

    if (urlParserLeft.protocol == "" && (urlParserRight.protocol == "" || urlParserRight.protocol == "")) {
      return true
    }

    if ((urlParserLeft.protocol != "" && urlParserLeft.protocol != "") || urlParserRight.protocol != "") {
      return false
    }

    return true
  }

  companion object {
    val NO_VCS = VcsInfo("")
  }
}

@Serializable
enum class VcsType {
  /**
   * Git is the only declared kind and the default for VcsInfo.vcsType.
   */
  Git
}
