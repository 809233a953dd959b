/*
 * Builds in-app snackbar messages from a string table that is decoded once when the companion
 * object is initialized. Each factory picks entries from that table by fixed index, passes them
 * with its arguments through i18n.tr, and hands header, body, action label, dismiss label,
 * notification type and duration to the private constructor. The constructor merges header with
 * body, and action with dismiss label, into the legacy fields. Decoding runs decodeChunks over two
 * encoded inputs, filling one shared array in order.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.analytics.Notification
import com.jetbrains.toolbox.i18n.i18n

class SnackbarInfo private constructor(header: String,
                        body: String,
                        actionLabel: String? = null,
                        dismissLabel: String? = null,
                        val notificationType: Notification? = null,
                        val duration: InAppNotificationDuration = InAppNotificationDuration.Indefinite
) {

    /**
     * The !! throws if Strings.join returns null for the header and body pair, so every instance
     * is built with a non-null message.
     */
    val legacyMessage: String = Strings(header, body).join()!!

    /**
     * Unlike the message, this may stay null, for example when a factory supplies neither label.
     */
    val legacyActionLabel: String? = Strings(actionLabel, dismissLabel).join()

    companion object {

        // String table, stored encoded and decoded once when the companion is initialized
        private val texts: Array<String> = decodeTable()

        // The proxy URL is passed to i18n.tr together with a second table entry as arguments of
        // the body.
        fun editProxySettings(proxyUrl: String): SnackbarInfo {
            return SnackbarInfo(header = i18n.tr(texts[8]),
                body = i18n.tr(texts[7], proxyUrl, texts[57]),
                actionLabel = i18n.tr(texts[0]),
                dismissLabel = i18n.tr(texts[52]),
                notificationType = Notification.EditProxySettings)
        }

        fun closeIDEs(): SnackbarInfo {
            return SnackbarInfo(header = i18n.tr(texts[33]),
                body = i18n.tr(texts[37]),
                actionLabel = i18n.tr(texts[45]),
                dismissLabel = i18n.tr(texts[38]),
                notificationType = Notification.CloseIDEs)
        }

        // This is the only factory with Short duration and with no dismiss label or notification
        // type.
        fun toolLogsNotFound(toolName: String): SnackbarInfo {
            return SnackbarInfo(header = i18n.tr(texts[56]),
                body = i18n.tr(texts[16], toolName),
                actionLabel = i18n.tr(texts[58]),
                dismissLabel = null,
                notificationType = null,
                duration = InAppNotificationDuration.Short)
        }

        // Only header, body and action label are given, so the dismiss label and type stay null
        // and the duration stays Indefinite.
        fun statisticsWasSent(): SnackbarInfo {
            return SnackbarInfo(i18n.tr(texts[5]), i18n.tr(texts[13]), i18n.tr(texts[54]))
        }

        fun untrustedCertificate(certInfo: CertificateInfo): SnackbarInfo {
            return SnackbarInfo(
                i18n.tr(texts[44]),
                i18n.tr(texts[55], certInfo.subject, certInfo.issuer, certInfo.validTo, certInfo.sha256fingerprint),
                i18n.tr(texts[35]),
                i18n.tr(texts[27]),
                Notification.UntrustedCertificate
            )
        }

        // Long duration here; apart from toolLogsNotFound, every other factory keeps the
        // Indefinite default.
        fun uninstallFeedback(toolName: String): SnackbarInfo {
            return SnackbarInfo(
                header = i18n.tr(texts[19], toolName),
                body = i18n.tr(texts[29]),
                actionLabel = i18n.tr(texts[15]),
                dismissLabel = i18n.tr(texts[24]),
                notificationType = Notification.UninstallFeedback,
                duration = InAppNotificationDuration.Long
            )
        }

        // The error text becomes the body as given, without going through i18n.tr.
        fun updateError(error: String): SnackbarInfo {
            return SnackbarInfo(i18n.tr(texts[1]), error, i18n.tr(texts[36]), i18n.tr(texts[31]), Notification.UpdateError)
        }

        fun confirmUninstall(toolName: String): SnackbarInfo {
            return SnackbarInfo(header = i18n.tr(texts[39]),
                body = i18n.tr(texts[48], toolName),
                actionLabel = i18n.tr(texts[53]),
                dismissLabel = i18n.tr(texts[32]),
                notificationType = Notification.ConfirmUninstall)
        }

        // It reuses the ConfirmUninstall notification type with its own header, body and labels.
        fun confirmRemoval(toolName: String): SnackbarInfo {
            return SnackbarInfo(header = i18n.tr(texts[59]),
                body = i18n.tr(texts[10], toolName),
                actionLabel = i18n.tr(texts[49]),
                dismissLabel = i18n.tr(texts[18]),
                notificationType = Notification.ConfirmUninstall)
        }

        // The issues are joined with newlines into one argument; an empty list yields an empty
        // string in that slot.
        fun incompatibleUpdate(version: String, compatibilityIssues: List<String>): SnackbarInfo {
            return SnackbarInfo(
                header = i18n.tr(texts[42]),
                body = i18n.tr(
                    texts[23],
                    texts[40],
                    version,
                    compatibilityIssues.joinToString(separator = "\n")
                ),
                actionLabel = i18n.tr(texts[54]),
                notificationType = Notification.IncompatibleUpdate
            )
        }

        private fun decodeTable(): Array<String> {
            // The array has 63 slots, and both decode passes write into it.
            val table = arrayOfNulls<String>(63)
            var count = 0
            count = decodeChunks("", 13, 99, table, count)
            // It continues at the slot count returned by the first pass, so its entries follow
            // directly; its own returned count is not used.
            decodeChunks("", 19, 68, table, count)
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }

        // Splits the data into chunks; each chunk after the first is preceded by a char holding its length
        private fun decodeChunks(data: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
            // It returns the next free slot, which lets the caller chain a second pass into the
            // same array.
            var count = start
            var length = firstLength
            var position = 0
            while (true) {
                table[count++] = decode(key, toChars(data.substring(position, position + length)))
                position += length
                if (position >= data.length) {
                    return count
                }
                // The character after each chunk gives the next chunk's length. For example, data
                // "abc" + char(2) + "xy" with firstLength 3 yields "abc", then "xy", and returns
                // at position 6.
                length = data[position].code
                position++
            }
        }

        private fun toChars(text: String): CharArray {
            val chars = text.toCharArray()
            // Single-character entries carry an extra mask
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x35).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask cycles through seven values by position, so index 8 gives 8 % 7 = 1 and
                // mask 39.
                val mask = when (index % 7) {
                    0 -> 30
                    1 -> 39
                    2 -> 100
                    3 -> 55
                    4 -> 91
                    5 -> 68
                    else -> 53
                }
                // With key 99 and mask 39 the character is XORed with 99 xor 39 = 68; because XOR
                // reverses itself, this undoes an identical encoding.
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            // intern returns the JVM's pooled instance for equal strings.
            return String(chars).intern()
        }
    }
}

/**
 * This is the display length a snackbar asks for; the constructor defaults to Indefinite.
 */
enum class InAppNotificationDuration {
    Indefinite,
    Short,
    Long
}
