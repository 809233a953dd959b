/*
 * Carries one certificate's identifying, validity and fingerprint fields as strings.
 */
package com.jetbrains.toolbox

data class CertificateInfo(val id: String, val subject: String, val issuer: String, val validFrom: String, val validTo: String, val sha256fingerprint: String)
