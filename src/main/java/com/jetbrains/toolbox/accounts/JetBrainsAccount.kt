/*
 * Wraps a JetBrainsAccountInfo as an Account and reads its id and active flag live from that info,
 * so they follow any change to it. The account is active only while the info reports an unexpired
 * token. Reading tokens always throws NotImplementedError. That error's message comes from a
 * string table, which the companion fills once when it is first used. To fill it, the code splits
 * two encoded blobs into chunks and XOR-decodes each one.
 */
package com.jetbrains.toolbox.accounts

class JetBrainsAccount(override val userInfo: JetBrainsAccountInfo, override val provider: AccountProvider<JetBrainsAccount>) : Account {
    override val id: String
        get() = userInfo.id

    override val active: Boolean
        get() = !userInfo.tokenExpired

    override val tokens: String get() {
        // The message joins table entries 3 and 0, and reading the table first runs the companion
        // init that fills it.
        throw NotImplementedError(strings[3] + strings[0])
    }

    companion object {
        private val strings: Array<String>

        // Decodes the string table from two encoded blobs, each made of length-prefixed chunks.
        init {
            val decoded = arrayOfNulls<String>(4)
            var count = 0
            var source = ""
            var dataLength = source.length
            // The first blob's starting chunk length and key; offset starts at -1 because each
            // pass pre-increments it past a length prefix.
            var chunkLength = 19
            var key = 30
            var offset = -1
            var secondBlob = false
            while (true) {
                ++offset
                val chunk = source.substring(offset, offset + chunkLength)
                decoded[count++] = decode(key, toChars(chunk))
                offset += chunkLength
                if (offset < dataLength) {
                    // The character just after a chunk gives the next chunk's length through its
                    // char code.
                    chunkLength = source[offset].code
                    continue
                }
                if (secondBlob) {
                    break
                }
                // When the first blob is used up, the loop restarts on the second blob with its
                // own length and key, and the flag ends the loop after that blob.
                source = ""
                dataLength = source.length
                chunkLength = 8
                key = 107
                offset = -1
                secondBlob = true
            }
            @Suppress("UNCHECKED_CAST")
            strings = decoded as Array<String>
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            // A single-character chunk gets an extra XOR with 14 before the general decode.
            if (chars.size < 2) {
                chars[0] = chars[0].code.xor(14).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            val length = chars.size
            var index = 0
            while (index < length) {
                val c = chars[index]
                // The mask repeats every 7 indices, and each char is XORed with key XOR mask; for
                // example, index 8 with key 30 uses mask 7, giving XOR 25.
                val mask = when (index % 7) {
                    0 -> 100
                    1 -> 7
                    2 -> 98
                    3 -> 14
                    4 -> 71
                    5 -> 64
                    else -> 14
                }
                chars[index] = c.code.xor(key.xor(mask)).toChar()
                ++index
            }
            // Interning returns the pooled instance, so equal decoded strings share one object.
            return String(chars).intern()
        }
    }
}
