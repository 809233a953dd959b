/*
 * Adds a logsDirectory property to the local entry model, backed by a three-entry string table
 * unpacked when the file loads. The table loop decodes length-prefixed segments with key 98 and a
 * seven-step mask, stopping once the read position reaches the data length.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.div
import java.io.File

// Decoded string table, unpacked from length-prefixed segments
private val strings = run {
  val strings = Array<String>(3) { "" }
  fun flipSingleChar(input: String): CharArray {
    val chars = input.toCharArray()
    if (chars.size < 2) {
      // A one-character segment gets an extra XOR with 0x50.
      chars[0] = (chars[0].code xor 0x50).toChar()
    }
    return chars
  }
  fun decodeString(key: Int, input: CharArray): String {
    for (index in input.indices) {
      val mask = when (index % 7) {
        0 -> 59
        1 -> 66
        2 -> 10
        3 -> 56
        4 -> 110
        5 -> 30
        else -> 80
      }
      input[index] = (input[index].code xor (key xor mask)).toChar()
    }
    return String(input).intern()
  }
  val data = ""
  val dataLength = "".length
  var segmentLength = 6
  var unpackPos = 0
  var dataPos = -1
  while (true) {
    dataPos++
    strings[unpackPos++] = decodeString(98, flipSingleChar(data.substring(dataPos, dataPos + segmentLength)))
    dataPos += segmentLength
    if (dataPos >= dataLength) {
      break
    }
    segmentLength = data[dataPos].code
  }
  strings
}
val ApplicationManagerModelLocalEntryModel.logsDirectory: File?
  get() {
    // Null when either the intellij settings or their dataLocation is null.
    val dataLocation = settingsModel.intellij?.dataLocation
    // A null or empty location falls back to the platform default, which is null when feedItem has
    // no intelliJPlatform; otherwise the path appends strings[2] then strings[1].
    return when {
      dataLocation.isNullOrEmpty() -> feedItem.intelliJPlatform?.defaultLogsDirectory
      else -> File(dataLocation) / strings[2] / strings[1]
    }
  }
