/*
 * Packs two optional strings into one with a | delimiter and splits them back apart, with an empty
 * part standing for null.
 */
package com.jetbrains.toolbox

class Strings(val string1: String? = null, val string2: String? = null) {
    fun join(): String? {
        if (string1 == null && string2 == null) {
            return null
        }

        // A single null side becomes empty, so Strings("a", null) joins to "a|" and splits back to
        // "a" and null.
        return (string1 ?: "") + delimiter + (string2 ?: "")
    }

    companion object {
        private const val delimiter = "|"

        private const val messages = "\u0010\u0022\u0009\u0002\u0000\u001D\u0013\u0063\u0014\u0008\u0022\u000C\u0022\u0000\u007F\u0031\u0010\u0018\u0000\u000C\u001D\u0023\u0022\u0064\u0017\u0020\u0000\u001D\u001B\u0032\u0063\u0000\u007F\u0052\u007F\u0022\u0011"

        fun split(joinedString: String): Strings {
            val res = joinedString.split(delimiter)
            // More than one delimiter is rejected, and with no delimiter the whole input becomes
            // string1, even when it is empty.
            return if (res.size > 2) throw IllegalArgumentException(messages + joinedString) else when (res.size) {
                1 -> Strings(res[0])
                else -> Strings(res[0].takeUnless(String::isEmpty), res[1].takeUnless(String::isEmpty))
            }
        }
    }
}
