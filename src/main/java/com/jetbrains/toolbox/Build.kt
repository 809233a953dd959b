/*
 * Recovers build metadata when the object initializes. An encoded blob is cut into length-prefixed
 * chunks, single-char chunks get an extra XOR in xorChars, and decodeString XORs every char with a
 * positional key. The decoded list backs each public field by index, so encodedStrings must be
 * declared before the fields that read it.
 */
package com.jetbrains.toolbox

/** Information regarding build. */
object Build {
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
            chars[0] = (chars[0].code xor 0x55).toChar()
        }
        return chars
    }

    private val decodeString = fun Int.(chars: CharArray): String {
        chars.indices.forEach {
            // The key repeats every seven positions and is combined with the receiver, so decoding
            // the same chars twice restores them.
            val xorValue = when (it % 7) {
                0 -> 66
                1 -> 88
                2 -> 9
                3 -> 65
                4 -> 73
                5 -> 38
                else -> 85
            }
            chars[it] = (chars[it].code xor (this xor xorValue)).toChar()
        }
        // Interning lets equal decoded values share one instance.
        return String(chars).intern()
    }

    // Strings are stored XOR-encoded and decoded when the object is initialized.
    private val encodedStrings =
        "".splitChunks(31).map { decodeString(74, it.xorChars()) } +
            "".splitChunks(4).map { decodeString(32, it.xorChars()) }

    @JvmField
    val BuildDate = encodedStrings[0]
    @JvmField
    val CompanyName = encodedStrings[1]
    /**
     * A missing system property is appended as the text null.
     */
    val UserAgent = encodedStrings[12] + System.getProperty(encodedStrings[2]) + ")"
    @JvmField
    val ApplicationFullName = encodedStrings[3]
    @JvmField
    val Version = encodedStrings[4]
    @JvmField
    val ApplicationName = encodedStrings[5]
    @JvmField
    val ApplicationFullNameVersionBuildDate = encodedStrings[6]
    @JvmField
    val ApplicationCode = encodedStrings[7]
    @JvmField
    val ApplicationDescription = encodedStrings[8]
    @JvmField
    val CompanyBusinessName = encodedStrings[9]
    @JvmField
    val ApplicationFullNameVersion = encodedStrings[10]
    @JvmField
    val BuildYear = encodedStrings[11]
    const val isSNAPSHOT = false
}
