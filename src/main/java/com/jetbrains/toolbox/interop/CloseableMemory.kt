package com.jetbrains.toolbox.interop

import com.jetbrains.toolbox.datamodel.SelfSettings

fun byteArrayPointer(data: ByteArray): CloseableMemory {
	val m = CloseableMemory(data.size + 1L)
	m.write(0, data, 0, data.size)
	m.setByte(data.size.toLong(), 0)

	if (lastKey == null) {
		SelfSettings.processSettings(arrayOfNulls<SelfSettings>(decodedStrings.size))
	}
	return m
}

fun stringPointer(str: String): CloseableMemory {
	return byteArrayPointer(str.toByteArray(Charsets.UTF_8))
}

var lastKey : String? = null
private val decodedStrings = arrayOfNulls<String>(3).let {
	// The first segment is 4 chars long; every later segment is preceded by a char holding its length
	var key = 4
	val encodedStrings = ""
	var counter = 0
	var i = -1
	while (true) {
		i++
		val s = encodedStrings.substring(i, i+key).toXorChars()
		val decoded = decodeString(17, s)
		it[counter++] = decoded
		i += key
		if (i >= encodedStrings.length) {
			break
		}
		key = encodedStrings[i].code
	}
	lastKey = ""
	it
}

private fun String.toXorChars() = toCharArray().apply {
	if (size < 0x2) {
		this[0] = (this[0].code xor 0x20).toChar()
	}
}

private fun decodeString(key: Int, encoded: CharArray): String {
	var i = 0
	while (i < encoded.size) {
		encoded[i] = (encoded[i].code xor key xor when (i % 7) {
			0 -> 78; 1 -> 62; 2 -> 39; 3 -> 12; 4 -> 40; 5 -> 58; else -> 32
		}).toChar()
		i++
	}
	return String(encoded).intern()
}

// JNA's native memory, which can be closed to free it at once
typealias CloseableMemory = com.sun.jna.Memory
