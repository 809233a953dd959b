/*
 * Splits a URL-like string into parts by matching it once against a regex whose pattern comes from
 * the companion's decoded strings. Each property then reads one numbered capture group of that
 * single match. If the whole source does not match, every property returns null except protocol,
 * which returns an empty string. The companion decodes its text from length-prefixed chunks,
 * XORing each char with a key that cycles by position and is mixed with seed 67.
 */
package com.jetbrains.toolbox.datamodel

class UrlParser(source: String) {
    /**
     * The companion is initialized before any instance is built, so strings already holds the
     * decoded pattern here.
     */
    private val urlRegex = Regex(strings[1])
    /**
     * matchEntire succeeds only when the regex covers the whole source, not just a substring. The
     * result is stored, so the getters read groups without matching again.
     */
    private val parsed = urlRegex.matchEntire(source)

    /**
     * The protocol, or an empty string when it is absent.
     */
    val protocol: String
        get() = parsed?.groups?.get(2)?.value ?: ""

    /**
     * The username.
     */
    val username: String?
        get() = parsed?.groups?.get(4)?.value

    /**
     * The password.
     */
    val password: String?
        get() = parsed?.groups?.get(6)?.value

    /**
     * The host.
     */
    val host: String?
        get() = parsed?.groups?.get(7)?.value

    /**
     * The port.
     */
    val port: String?
        get() = parsed?.groups?.get(8)?.value

    /**
     * The path.
     */
    val path: String?
        get() = parsed?.groups?.get(11)?.value

    /**
     * The query.
     */
    val query: String?
        get() = parsed?.groups?.get(15)?.value

    
    companion object {
        // Decoded once from length-prefixed encoded chunks.
        private val strings: Array<String> = run {
            val result = arrayOfNulls<String>(2)
            var index = 0
            val encoded = ""
            val length = encoded.length
            var chunkLength = '\u0006'.code
            var offset = -1
            while (true) {
                offset++
                result[index++] = decode(67, maskSingleChar(encoded.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset >= length) {
                    break
                }
                // The char after a chunk gives the next chunk's length. The next pass's offset++
                // then skips over it.
                chunkLength = encoded[offset].code
            }
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }

        private fun maskSingleChar(text: String): CharArray {
            val chars = text.toCharArray()
            // Only chunks shorter than two chars get this extra XOR with 0x25 before the keyed
            // decode.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x25).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val key = when (position % 7) {
                    0 -> 16
                    1 -> 111
                    2 -> 16
                    3 -> 116
                    4 -> 119
                    5 -> 89
                    else -> 37
                }
                // With seed 67, position 0 XORs with 16 xor 67 = 83 and position 3 XORs with 116
                // xor 67 = 55.
                chars[position] = (chars[position].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }
}
