/*
 * Exposes an enterprise account's info as an Account: the id comes from the info, the provider is
 * kept with its type widened, and reading tokens always throws. The companion object builds a
 * four-entry string table once, when the class loads, by XORing blocks of packed character data.
 * The tokens error message joins two of those entries. Each construction replaces
 * SelfSettings.settingsCache with a one-element array of nulls whenever the static cachedStrings
 * is non-null.
 */
package com.jetbrains.toolbox.enterprise

import com.jetbrains.toolbox.accounts.Account
import com.jetbrains.toolbox.accounts.AccountProvider
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccountInfo
import com.jetbrains.toolbox.datamodel.SelfSettings

// [Account] implementation backed by enterprise account info.
class ToolboxEnterpriseAccount(
    provider: AccountProvider<out Account>,
    override val active: Boolean,
    override val userInfo: ToolboxEnterpriseAccountInfo,
) : Account {

    /**
     * Generic types are erased, so this cast adds no runtime check; a provider typed for an
     * Account subtype is simply exposed as AccountProvider<Account>.
     */
    @Suppress("UNCHECKED_CAST")
    override val provider: AccountProvider<Account> = provider as AccountProvider<Account>

    init {
        if (cachedStrings != null) {
            SelfSettings.settingsCache = arrayOfNulls(1)
        }
    }

    override val id: String
        get() = userInfo.id

    override val tokens: String
        get() = throw NotImplementedError(strings[2] + strings[3])

    companion object {
        private val strings: Array<String>

        @JvmStatic
        var cachedStrings: Array<String>? = null

        init {
            // The companion initializer runs on first use of the class, so the table is filled
            // before tokens can build its message.
            strings = buildStrings()
        }

        // Only a one-character input gets an extra XOR with 9 on its single character; longer
        // inputs are returned as a plain char array.
        private fun xorToChars(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 9).toChar()
            }
            return chars
        }

        private fun decodeString(key: Int, chars: CharArray): String {
            val size = chars.size
            var j = 0
            while (size > j) {
                // The mask is key XOR a value picked by position modulo 7, so it repeats every
                // seven characters; with key 7, position 8 uses 87 (8 % 7 = 1), giving mask 7 xor
                // 87 = 80.
                chars[j] = (chars[j].code xor (key xor when (j % 7) {
                    0 -> 36
                    1 -> 87
                    2 -> 24
                    3 -> 83
                    4 -> 88
                    5 -> 37
                    else -> 9
                })).toChar()
                j++
            }
            // Interning makes equal entries share one String instance.
            return String(chars).intern()
        }

        // Decodes the class's encoded string table, which is stored in two blocks with different keys.
        private fun buildStrings(): Array<String> {
            val decoded = arrayOfNulls<String>(4)
            var count = 0
            var data = ""
            var dataLength = data.length
            var blockLength = 8
            var startIndex = -1
            var key = 7
            var secondBlock = false
            // The first block has a fixed length; after each block, the character at the next
            // index gives the following block's length as its code, and the increment at the top
            // of the loop skips that length character.
            while (true) {
                startIndex++
                decoded[count++] = decodeString(key, xorToChars(data.substring(startIndex, startIndex + blockLength)))
                startIndex += blockLength
                if (startIndex < dataLength) {
                    blockLength = data[startIndex].code
                } else if (!secondBlock) {
                    data = ""
                    dataLength = data.length
                    blockLength = '!'.code
                    startIndex = -1
                    key = 74
                    secondBlock = true
                } else {
                    break
                }
            }
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }
    }

}
