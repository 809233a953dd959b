/*
 * Splits version text into parts once at construction and orders versions part by part, with the
 * part count breaking ties. Equality and hashing use only the original text. The companion decodes
 * a string table first, and the split pattern is built from that table.
 */
package com.jetbrains.toolbox.datamodel

class Version(val asString: String) : Comparable<Version> {
	/**
	 * Parsed eagerly, so versionRegex must exist before any Version, including ZERO, is built.
	 */
	val components = parseVersion(asString)
	override fun compareTo(other: Version): Int {
		val zip = components.zip(other.components)

		var lastComparisonResult = 0

		// zip stops at the shorter list, so only shared positions are compared here; for example,
		// two parts against three with all shared parts equal returns 2 - 3 = -1.
		for ((component, otherComponent) in zip) {
			lastComparisonResult = component.compareTo(otherComponent)

			if (lastComparisonResult != 0) {
				return lastComparisonResult
			}
		}

		// Count decides who is the winner if compared components of both versions are equal otherwise
		return components.count() - other.components.count()
	}

	override fun equals(other: Any?) = other?.javaClass == javaClass && asString == (other as Version).asString

	/**
	 * Returns the text before the first dot, so "2.3.1" gives "2".
	 */
	fun majorVersion() = asString.split('.').first()

	override fun hashCode() = asString.hashCode()

	override fun toString() = asString

	private fun parseVersion(v: String) = v.split(versionRegex).map { VersionPart.from(it) }

	companion object {
		private val strings: Array<String>
		init {
			// Each segment is a run of chunks; a chunk's length is given by the character before it
			val segments = arrayOf(Triple("", 'L', 56), Triple("", '\u0005', 27))
			strings = Array(4) { "" }
			var count = 0
			for ((string, firstLength, key) in segments) {
				var length = firstLength.code
				var start = 0
				while (true) {
					strings[count++] = decodeString(key, prepareChars(string.substring(start, start + length)))
					start += length
					if (start >= string.length) break
					length = string[start].code
					start++
				}
			}
		}

		private val versionRegex = Regex(strings[1])
		val ZERO = Version("")

		private fun prepareChars(s: String): CharArray {
			val chars = s.toCharArray()
			if (chars.size < 2) {
				chars[0] = (chars[0].code xor 0x60).toChar()
			}
			return chars
		}

		/**
		 * XORs each char with key xor a mask picked by index mod 7, then interns the result.
		 */
		private fun decodeString(key: Int, chars: CharArray): String {
			for (index in chars.indices) {
				val mask = when (index % 7) {
					0 -> 105
					1 -> 37
					2 -> 15
					3 -> 5
					4 -> 76
					5 -> 41
					else -> 96
				}
				chars[index] = (chars[index].code xor (key xor mask)).toChar()
			}
			return String(chars).intern()
		}
	}
}
