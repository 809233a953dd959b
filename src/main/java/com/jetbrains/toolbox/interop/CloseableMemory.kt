package com.jetbrains.toolbox.interop

import com.jetbrains.toolbox.datamodel.SelfSettings

fun byteArrayPointer(data: ByteArray): CloseableMemory {
	val memory = CloseableMemory(data.size + 1L)
	memory.write(0, data, 0, data.size)
	memory.setByte(data.size.toLong(), 0)

	if (lastKey == null) {
		SelfSettings.processSettings(arrayOfNulls<SelfSettings>(decodedStrings.size))
	}
	return memory
}

fun stringPointer(str: String): CloseableMemory {
	return byteArrayPointer(str.toByteArray(Charsets.UTF_8))
}

var lastKey : String? = null
private val decodedStrings = arrayOfNulls<String>(3).let {
	// The first segment is 4 chars long; every later segment is preceded by a char holding its length
	var chunkLength = 4
	val encodedStrings = ""
	var count = 0
	var offset = -1
	while (true) {
		offset++
		val chars = encodedStrings.substring(offset, offset+chunkLength).toXorChars()
		it[count++] = decodeString(17, chars)
		offset += chunkLength
		if (offset >= encodedStrings.length) {
			break
		}
		chunkLength = encodedStrings[offset].code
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
