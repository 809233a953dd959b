/*
 * Models one piece of a version string as either a number or a text label, ordered so that pieces
 * can be compared. The from function turns numeric text into Num and maps other text, by
 * case-insensitive prefix, to entries of a string table built once when the companion initializes.
 * In any comparison across the two kinds, Num ranks above Str.
 */
package com.jetbrains.toolbox.datamodel

/**
 * Part of a version string
 */
sealed class VersionPart : Comparable<VersionPart> {
    /**
     * Labels compare with String.compareTo, which is case-sensitive and lexicographic; compared
     * with a Num, a label always ranks lower.
     */
    class Str(private val s: String) : VersionPart() {
        override fun compareTo(other: VersionPart): Int = when (other) {
            is Str -> s.compareTo(other.s)
            else -> -1
        }

        override fun toString() = s
    }

    /**
     * Numbers compare by value, so 10 ranks above 9 where text order would put it below.
     */
    class Num(private val i: Int) : VersionPart() {
        override fun compareTo(other: VersionPart): Int = when (other) {
            is Num -> i.compareTo(other.i)
            else -> 1
        }

        override fun toString() = i.toString()
    }

    companion object {
        private val strings: Array<String>

        init {
            // Two packed chunks; each entry is prefixed by its length, the first chunk uses seed 7, the second 81
            val result = arrayOfNulls<String>(17)
            var index = 0
            var data = ""
            var length = data.length
            var chunk = 7
            var pos = -1
            var seed = 7
            var firstPart = true
            while (true) {
                pos++
                result[index++] = decodeString(seed, decodeChars(data.substring(pos, pos + chunk)))
                pos += chunk
                // The char at pos gives the next entry's length, and the next loop pass skips that
                // char. Once the first chunk is used up, the loop reloads with the second chunk
                // and stops after that chunk ends.
                if (pos < length) {
                    chunk = data[pos].code
                    continue
                }
                if (!firstPart) {
                    break
                }
                firstPart = false
                data = ""
                length = data.length
                chunk = 7
                pos = -1
                seed = 81
            }
            @Suppress("UNCHECKED_CAST")
            strings = result as Array<String>
        }

        /**
         * Signed text such as "-3" becomes Num, but "9999999999" overflows Int and goes to prefix
         * matching, where the first matching branch wins.
         */
        fun from(str: String): VersionPart {
            str.toIntOrNull()?.let { return Num(it) }
            return when {
                str.startsWith(strings[1], true) -> Str(strings[6])
                str.startsWith(strings[12], true) -> Str(strings[9])
                str.startsWith("", true) -> Str(strings[7])
                str.startsWith(strings[3], true) -> Str(strings[10])
                str.startsWith(strings[11], true) -> Str(strings[0])
                str.startsWith(strings[8], true) -> Str(strings[15])
                str.startsWith(strings[5], true) || str.startsWith(strings[16], true) || str.startsWith(strings[4], true) ->
                    Str(strings[13])
                else -> Str(strings[2])
            }
        }
        private fun decodeChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x5e).toChar()
            }
            return chars
        }

        private fun decodeString(seed: Int, chars: CharArray): String {
            for (i in 0..<chars.size) {
                // For seed 7 at index 8, 8 % 7 is 1, so the key is 7 xor 0x0d = 0x0a.
                chars[i] = (chars[i].code xor (seed xor when (i % 7) {
                    0 -> 0x2b
                    1 -> 0x0d
                    2 -> 0x2d
                    3 -> 0x70
                    4 -> 0x53
                    5 -> 0x78
                    else -> 0x5e
                })).toChar()
            }
            return String(chars).intern()
        }
    }
}
