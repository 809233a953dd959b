package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the key eua_accepted_version; if that key is absent, acceptedVersion defaults
 * to null.
 */
@Serializable
data class PrivacyPolicySettings(
    @SerialName("eua_accepted_version") var acceptedVersion: String? = null,
) {

    override fun toString(): String {
        // A null acceptedVersion prints as null before the closing parenthesis.
        return "$TO_STRING_PREFIX$acceptedVersion)"
    }

    companion object {
        /**
         * Built once when the companion initializes, so every toString call reuses the same
         * prefix.
         */
        private val TO_STRING_PREFIX = decodeString(11, decodeChars(""))

        private fun decodeChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                // Only a one-char array is changed; longer arrays come back as given.
                chars[0] = (chars[0].code xor 0x74).toChar()
            }
            return chars
        }

        // XORs each char with the key combined with a repeating 7-entry mask
        private fun decodeString(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 30
                    1 -> 92
                    2 -> 75
                    3 -> 73
                    4 -> 22
                    5 -> 36
                    else -> 116
                }
                // With key 11, index 0 XORs by 11 xor 30 = 21 and index 1 by 11 xor 92 = 87.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // intern returns the pooled instance for equal strings.
            return String(chars).intern()
        }
    }

}
