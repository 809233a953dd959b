package com.jetbrains.toolbox.accounts

class JetBrainsAccount(override val userInfo: JetBrainsAccountInfo, override val provider: AccountProvider<JetBrainsAccount>) : Account {
    override val id: String
        get() = userInfo.id

    override val active: Boolean
        get() = !userInfo.tokenExpired

    override val tokens: String get() {
        throw NotImplementedError(strings[3] + strings[0])
    }

    companion object {
        private val strings: Array<String>

        // Decodes the string table from two encoded blobs, each made of length-prefixed chunks.
        init {
            val decoded = arrayOfNulls<String>(4)
            var startIndex = 0
            var source = ""
            var endIndex = source.length
            var currentChar = 19
            var key = 30
            var targetIndex = -1
            var secondBlob = false
            while (true) {
                ++targetIndex
                val encSubstring = source.substring(targetIndex, targetIndex + currentChar)
                decoded[startIndex++] = decode(key, toChars(encSubstring))
                targetIndex += currentChar
                if (targetIndex < endIndex) {
                    currentChar = source[targetIndex].code
                    continue
                }
                if (secondBlob) {
                    break
                }
                source = ""
                endIndex = source.length
                currentChar = 8
                key = 107
                targetIndex = -1
                secondBlob = true
            }
            @Suppress("UNCHECKED_CAST")
            strings = decoded as Array<String>
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = chars[0].code.xor(14).toChar()
            }
            return chars
        }

        private fun decode(currentKey: Int, chars: CharArray): String {
            val length = chars.size
            var keyIndex = 0
            while (keyIndex < length) {
                val `char` = chars[keyIndex]
                val key = when (keyIndex % 7) {
                    0 -> 100
                    1 -> 7
                    2 -> 98
                    3 -> 14
                    4 -> 71
                    5 -> 64
                    else -> 14
                }
                chars[keyIndex] = `char`.code.xor(currentKey.xor(key)).toChar()
                ++keyIndex
            }
            return String(chars).intern()
        }
    }
}
