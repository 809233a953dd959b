package com.jetbrains.toolbox

import java.io.File

data class LocalChannel(val isDetected: Boolean,
                        val channelDirectory: File,
                        val applicationType: String,
                        val channelId: String,
                        val isInstalling: Boolean) {
    override fun toString(): String {
        return strings[5] + channelDirectory
    }

    companion object {
        private val strings: Array<String?> = decodeStrings()

        // Splits the packed literals into length-prefixed segments and decodes each one
        private fun decodeStrings(): Array<String?> {
            val result = arrayOfNulls<String>(7)
            var count = 0
            var packed = ""
            var length = packed.length
            var segmentLength = 15
            var position = -1
            var xorKey = 8
            var lastBlock = false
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
            if (value.size < 2) {
                value[0] = (value[0].code xor 0x2).toChar()
            }
            return value.xorWithTable(xorKey)
        }

        private fun CharArray.xorWithTable(xorKey: Int): String {
            val oddMap = 56
            val evenMap = 22
            val div3map = 43
            val div5map = 37
            val div7map = 9
            val div2map = 65
            val defaultMap = 2
            val value = this
            var i = 0
            while (i < value.size) {
                val c = value[i]
                val xMap = if (i % 7 == 0) {
                    oddMap
                } else if (i % 7 == 1) {
                    evenMap
                } else if (i % 7 == 2) {
                    div3map
                } else if (i % 7 == 3) {
                    div5map
                } else if (i % 7 == 4) {
                    div7map
                } else if (i % 7 == 5) {
                    div2map
                } else {
                    defaultMap
                }
                value[i] = (c.code xor (xorKey xor xMap)).toChar()
                i++
            }
            return String(value).intern()
        }
    }
}
