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
            strings = buildStrings()
        }

        private fun xorToChars(s0: String): CharArray {
            val s1 = s0.toCharArray()
            if (s1.size < 2) {
                s1[0] = (s1[0].code xor 9).toChar()
            }
            return s1
        }

        private fun decodeString(i: Int, s0: CharArray): String {
            val size = s0.size
            var j = 0
            while (size > j) {
                s0[j] = (s0[j].code xor (i xor when (j % 7) {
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
            return String(s0).intern()
        }

        // Decodes the class's encoded string table, which is stored in two blocks with different keys.
        private fun buildStrings(): Array<String> {
            val s = arrayOfNulls<String>(4)
            var i = 0
            var data = ""
            var s0Length = data.length
            var blockLength = 8
            var startIndex = -1
            var length0 = 7
            var secondBlock = false
            while (true) {
                startIndex++
                val decodedString = decodeString(length0, xorToChars(data.substring(startIndex, startIndex + blockLength)))
                s[i++] = decodedString
                startIndex += blockLength
                if (startIndex < s0Length) {
                    blockLength = data[startIndex].code
                } else if (!secondBlock) {
                    data = ""
                    s0Length = data.length
                    blockLength = '!'.code
                    startIndex = -1
                    length0 = 74
                    secondBlock = true
                } else {
                    break
                }
            }
            @Suppress("UNCHECKED_CAST")
            return s as Array<String>
        }
    }

}
