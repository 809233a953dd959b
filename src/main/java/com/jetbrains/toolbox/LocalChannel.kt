/*
 * Holds the state of one locally found channel directory, and its toString prefixes that directory
 * with an entry from a string table. The table is built once, when the companion is initialized.
 * The decoder walks packed text in length-prefixed segments and passes each segment through
 * decodeSegment and then xorWithTable before storing it.
 */
package com.jetbrains.toolbox

import java.io.File

/**
 * Being a data class, equality, hashing and copy cover all five constructor properties.
 */
data class LocalChannel(val isDetected: Boolean,
                        val channelDirectory: File,
                        val applicationType: String,
                        val channelId: String,
                        val isInstalling: Boolean) {
    override fun toString(): String {
        return strings[5] + channelDirectory
    }

    companion object {
        /**
         * Every toString call reads index 5 of this table.
         */
        private val strings: Array<String?> = decodeStrings()

        // Splits the packed literals into length-prefixed segments and decodes each one
        private fun decodeStrings(): Array<String?> {
            val result = arrayOfNulls<String>(7)
            var count = 0
            var packed = ""
            var length = packed.length
            // Only the first segment's length is fixed here; each later length comes from the
            // character just before its segment.
            var segmentLength = 15
            var position = -1
            var xorKey = 8
            var lastBlock = false
            // The loop runs two passes; when the first packed text is used up, lastBlock switches
            // to a second one with its own key and starting length.
            while (true) {
                position++
                val segment = packed.substring(position, position + segmentLength)
                result[count++] = segment.decodeSegment(xorKey)
                position += segmentLength
                if (position < length) {
                    segmentLength = packed[position].code
                    continue
                }
                if (lastBlock) {
                    break
                }
                packed = ""
                length = packed.length
                segmentLength = 9
                position = -1
                xorKey = 1
                lastBlock = true
            }
            return result
        }

        private fun String.decodeSegment(xorKey: Int): String {
            val value = toCharArray()
            // A one-character segment gets an extra xor with 0x2 before the table step.
            if (value.size < 2) {
                value[0] = (value[0].code xor 0x2).toChar()
            }
            return value.xorWithTable(xorKey)
        }

        private fun CharArray.xorWithTable(xorKey: Int): String {
            val mask0 = 56
            val mask1 = 22
            val mask2 = 43
            val mask3 = 37
            val mask4 = 9
            val mask5 = 65
            val mask6 = 2
            val value = this
            var i = 0
            while (i < value.size) {
                val c = value[i]
                // The mask cycles by index mod 7, so index 8 uses mask1; with xorKey 8, index 0 is
                // xored with 8 xor 56 = 48.
                val mask = if (i % 7 == 0) {
                    mask0
                } else if (i % 7 == 1) {
                    mask1
                } else if (i % 7 == 2) {
                    mask2
                } else if (i % 7 == 3) {
                    mask3
                } else if (i % 7 == 4) {
                    mask4
                } else if (i % 7 == 5) {
                    mask5
                } else {
                    mask6
                }
                value[i] = (c.code xor (xorKey xor mask)).toChar()
                i++
            }
            // intern returns the pooled instance for equal text.
            return String(value).intern()
        }
    }
}
