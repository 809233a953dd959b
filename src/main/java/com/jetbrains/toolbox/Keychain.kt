package com.jetbrains.toolbox

// Packed string table: each chunk is prefixed by its length, the two parts use different keys.
private val strings: Array<String?> = run {
    val decoded = arrayOfNulls<String>(4)
    var count = 0
    var key = 11
    var data = ""
    var chunkLength = 7
    var offset = -1
    var secondPart = false
    while (true) {
        offset++
        decoded[count++] = decodeString(key, toKeyChars(data.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset < data.length) {
            chunkLength = data[offset].code
            continue
        }
        if (secondPart) break
        secondPart = true
        data = ""
        chunkLength = 7
        offset = -1
        key = 125
    }
    decoded
}

private fun toKeyChars(string : String) : CharArray =
    string.toCharArray().apply {
        if (size < 2) {
            this[0] = get(0).code.xor(38).toChar()
        }
    }

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        chars[index] = chars[index].code.xor(key.xor((when (index % 7) {
            0, 3 -> 91
            1 -> 12
            2 -> 81
            4 -> 101
            5 -> 38
            else -> 38
        }))).toChar()
    }
    return String(chars).intern()
}

/**
 * Provides access to the OS keychain for storing and retrieving secrets.
 */
interface Keychain {
    /**
     * Stores a secret in the keychain under the specified service and key.
     *
     * @param service The service under which the credentials are grouped.
     * @param key The key under which the secret is stored.
     * @param secret The secret to store.
     */
    fun writeToKeychain(key: String, secret: String, service: String = strings[0]!!)

    /**
     * Retrieves a secret from the keychain using the specified service and key.
     *
     * @param service The service under which the credentials are grouped.
     * @param key The key used to retrieve the secret.
     * @return The secret if found, or null if not found.
     */
    fun fetchFromKeychain(key: String, service: String = strings[2]!!): String?
}
