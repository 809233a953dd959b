package com.jetbrains.toolbox.datamodel

private var decodedStrings: Array<String> = decodeStrings()

@JvmField
val idea_config_path_property: String = decodedStrings[1]
@JvmField
val idea_system_path_property: String = decodedStrings[2]
@JvmField
val idea_plugins_path_property: String = decodedStrings[3]
@JvmField
val idea_log_path_property: String = decodedStrings[0]

private fun toMutableChars(s: String): CharArray {
    val cs = s.toCharArray()
    if (cs.size < 2) {
        cs[0] = (cs[0].code xor 0x4f).toChar()
    }
    return cs
}

private fun decodeString(i: Int, cs: CharArray): String {
    val length = cs.size
    for (j in 0..<length) {
        cs[j] = (cs[j].code xor (i xor when (j % 7) {
            0 -> 42
            1 -> 6
            2 -> 65
            3 -> 118
            4 -> 57
            5 -> 26
            else -> 79
        })).toChar()
    }
    return (String(cs) as java.lang.String).intern()
}

// Splits the packed string table into length-prefixed chunks and decodes each one
private fun decodeStrings(): Array<String> {
    val ss = Array(4) { "" }
    var i = 0
    var s = ""
    var length = "".length
    var c = '\r'
    var i1 = -1
    var i2: Int
    var s1: String
    var i3: Int
    i2 = 0x71
    i1++
    s1 = s.substring(i1, i1 + c.code)
    i3 = -1
    while (true) {
        var s2 = decodeString(i2, toMutableChars(s1))
        when (i3) {
            0 -> {
                ss[i++] = s2
                i1 += c.code
                if (i1 < length) {
                    c = s[i1]
                } else {
                    break
                }
            }

            else -> {
                ss[i++] = s2
                i1 += c.code
                if (i1 < length) {
                    c = s[i1]
                    i2 = 0x71
                    i1++
                    s1 = s.substring(i1, i1 + c.code)
                    continue
                }
                s = ""
                length = "".length
                c = '\u0010'
                i1 = -1
            }
        }
        i2 = 0x49
        i1++
        s1 = s.substring(i1, i1 + c.code)
        i3 = 0
    }
    return ss
}
