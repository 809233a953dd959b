package com.jetbrains.toolbox

/** Information regarding build. */
object BuildGenerated {
    // Splits an encoded blob: the first chunk has the given length, every following chunk is prefixed by its length char.
    private val splitChunks = fun String.(firstLength: Int): List<String> {
        val chunks = ArrayList<String>()
        var chunkLength = firstLength
        var index = 0
        while (true) {
            chunks.add(this.substring(index, index + chunkLength))
            index += chunkLength
            if (index >= this.length) break
            chunkLength = this[index].code
            index++
        }
        return chunks
    }

    private val xorChars = fun String.(): CharArray {
        val chars = this.toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x39).toChar()
        }
        return chars
    }

    private val decodeString = fun Int.(chars: CharArray): String {
        chars.indices.forEach {
            val xorValue = when (it % 7) {
                0 -> 109
                1 -> 77
                2 -> 109
                3 -> 30
                4 -> 104
                5 -> 97
                else -> 57
            }
            chars[it] = (chars[it].code xor (this xor xorValue)).toChar()
        }
        return String(chars).intern()
    }

    // Strings are stored XOR-encoded and decoded when the object is initialized.
    private val encodedStrings = "".splitChunks(31).map { decodeString(108, it.xorChars()) }

    @JvmField
    val BuildDate = encodedStrings[0]
    @JvmField
    val Version = encodedStrings[1]
    @JvmField
    val BuildYear = encodedStrings[2]
    const val isSNAPSHOT = false
}
