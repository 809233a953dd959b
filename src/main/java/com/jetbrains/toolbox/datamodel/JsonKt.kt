/*
 * Builds kotlinx.serialization JSON trees from plain Kotlin values and reads values back out of
 * them with defaults. The public json builders and toJsonNode convert values by runtime type, and
 * the settings classes are encoded through SelfSettings.parser. The null-tolerant accessors and
 * path lookup read from parsed trees. The parsing helpers share the lenient Jsonx configuration.
 * Error messages come from a lazily decoded string table.
 */
package com.jetbrains.toolbox.datamodel

import java.io.ByteArrayInputStream
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import kotlinx.serialization.json.*

val Jsonx = Json {
    // Reading configuration used by objectFromString and parseJsonObject: unknown keys are skipped
    // and relaxed syntax is accepted.
    ignoreUnknownKeys = true
    isLenient = true
}

/**
 * Writing configuration that emits default property values and indents its output.
 */
val JsonxPrettyPrinted = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    prettyPrint = true
}

fun json(vararg items: Pair<String, Any?>): JsonObject {
    return json(items.toList())
}

fun json(items: Map<String,Any>): JsonObject {
    return json(items.entries.map { Pair(it.key, it.value) })
}

/**
 * associate keeps the last pair for a duplicate key. A value of an unsupported type fails with
 * IllegalStateException through error().
 */
private fun json(items: Iterable<Pair<String, Any?>>): JsonObject {
    return JsonObject(items.associate {
        val value = it.second
        // Instants are written in the system default zone, so the text carries the local offset.
        // List and Map contents go through toJsonNode, which rejects Instants and settings
        // objects. Map keys are cast to String, so any other key type throws ClassCastException.
        it.first to when (value) {
            is String -> JsonPrimitive(value)
            is Int -> JsonPrimitive(value)
            is Long -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Instant -> JsonPrimitive(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value.atZone(ZoneId.systemDefault())))
            is List<*> -> jsonArray(value.map { it.toJsonNode() })
            is Map<*, *> -> JsonObject(value.entries.associate { entry ->
                entry.key as String to entry.value.toJsonNode()
            })
            is JsonElement -> value
            // A null value becomes JsonNull. Each settings type after this is encoded with its own
            // generated serializer.
            null -> JsonNull

            // Settings types are encoded with their own serializers
            is ChannelSettings -> SelfSettings.parser.encodeToJsonElement(ChannelSettings.serializer(), value)
            is ProjectSettings -> SelfSettings.parser.encodeToJsonElement(ProjectSettings.serializer(), value)
            is InternalSettings -> SelfSettings.parser.encodeToJsonElement(InternalSettings.serializer(), value)
            is OrderingSettings -> SelfSettings.parser.encodeToJsonElement(OrderingSettings.serializer(), value)
            is PrivacyPolicySettings -> SelfSettings.parser.encodeToJsonElement(PrivacyPolicySettings.serializer(), value)
            is ProxySettings -> SelfSettings.parser.encodeToJsonElement(ProxySettings.serializer(), value)
            is ShellScriptsSettings -> SelfSettings.parser.encodeToJsonElement(ShellScriptsSettings.serializer(), value)
            is StatisticsSettings -> SelfSettings.parser.encodeToJsonElement(StatisticsSettings.serializer(), value)
            is NetworkSettings -> SelfSettings.parser.encodeToJsonElement(NetworkSettings.serializer(), value)
            is UISettings -> SelfSettings.parser.encodeToJsonElement(UISettings.serializer(), value)
            is ToolsSettings -> SelfSettings.parser.encodeToJsonElement(ToolsSettings.serializer(), value)
            is UpdateSettings -> SelfSettings.parser.encodeToJsonElement(UpdateSettings.serializer(), value)
            is JetBrainsAccountSettings -> SelfSettings.parser.encodeToJsonElement(JetBrainsAccountSettings.serializer(), value)

            else -> error(stringTable[20] + value::class.simpleName)
        }
    })
}

/**
 * These helpers wrap a primitive before storing it. A null String becomes JsonNull through
 * JsonPrimitive.
 */
fun MutableMap<String, JsonElement>.put(k: String, v: Int) {
    this.put(k, JsonPrimitive(v))
}
fun MutableMap<String, JsonElement>.put(k: String, s: String?) {
    this.put(k, JsonPrimitive(s))
}
fun MutableMap<String, JsonElement>.put(k: String, b: Boolean) {
    this.put(k, JsonPrimitive(b))
}
/**
 * Enables map["k"] = nested. Elements inside the nested map pass through the JsonElement branch of
 * json unchanged.
 */
operator fun MutableMap<String, JsonElement>.set(k: String, v: Map<String, JsonElement>) {
    this.put(k, json(v))
}

fun MutableMap<String, JsonElement>.put(k: String, v: Map<String, JsonElement>) {
    this.put(k, json(v))
}

/**
 * A null receiver gives false.
 */
fun JsonElement?.isArray(): Boolean = this is JsonArray
fun JsonElement?.isObject(): Boolean = this is JsonObject

fun Instant.toISOString() = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(this.atZone(ZoneId.systemDefault()))
/**
 * If the text carries an offset, that offset is used. Otherwise the local date-time is read with
 * the offset the system has at the moment of the call.
 */
fun parseDateTime(str: String) = DateTimeFormatter.ISO_DATE_TIME.parse(str).let {
    LocalDateTime.from(it).toInstant(if (it.isSupported(ChronoField.OFFSET_SECONDS)) ZoneOffset.from(it) else OffsetDateTime.now().offset)
}


fun jsonArray(nodes: Iterable<JsonElement> = emptyList()) = JsonArray(nodes.toList())

fun jsonArray(vararg nodes: JsonElement) = JsonArray(nodes.toList())

fun jsonArray(vararg stringNodes: String) = JsonArray(stringNodes.map { JsonPrimitive(it) })

/**
 * JsonArray is Iterable, so it is rebuilt element by element. JsonNull is matched by the
 * JsonPrimitive branch. Any other type throws a plain Exception.
 */
fun Any?.toJsonNode(): JsonElement {
    return when (val ret = this) {
        null -> JsonNull
        is JsonObject -> ret
        is String -> JsonPrimitive(ret)
        is Int -> JsonPrimitive(ret)
        is Long -> JsonPrimitive(ret)
        is Boolean -> JsonPrimitive(ret)
        is JsonPrimitive -> ret
        is Iterable<*> -> jsonArray(ret.map { it.toJsonNode() })
        is Map<*, *> -> JsonObject(ret.entries.associate { entry ->
            entry.key as String to entry.value.toJsonNode()
        })
        else -> throw Exception("${stringTable[4]}${ret.javaClass}${stringTable[5]}")
    }

}
/**
 * Null and any non-object yield an empty object rather than throwing.
 */
fun JsonElement?.toObject(): JsonObject = this as? JsonObject ?: JsonObject(mapOf())

fun JsonElement?.toArray(): JsonArray = this as? JsonArray ?: jsonArray()

/**
 * For these readers, null and JsonNull fall back to the default. A primitive that doesn't parse,
 * such as "abc" for toInt, also falls back. An object or array receiver throws from jsonPrimitive.
 */
fun JsonElement?.toBool(defaultValue: Boolean = false): Boolean = this?.jsonPrimitive?.booleanOrNull ?: defaultValue
fun JsonElement?.toInt(defaultValue: Int = 0): Int = this?.jsonPrimitive?.intOrNull ?: defaultValue
fun JsonElement?.asString(defaultValue: String = ""): String = this?.jsonPrimitive?.contentOrNull ?: defaultValue
/**
 * Gives the same result as asString.
 */
fun JsonElement?.asText(defaultValue: String = ""): String = this?.asString(defaultValue) ?: defaultValue


/**
 * A missing key yields null, and every later step stays null. A non-object in the middle of the
 * path throws from jsonObject. An empty path returns the receiver.
 */
fun JsonElement?.get(vararg path: String): JsonElement? {
    var ret = this
    for (s in path) {
        ret = ret?.jsonObject?.get(s)
    }
    return ret
}
/**
 * Throws if the parsed top-level value isn't an object.
 */
fun objectFromString(string: String): JsonObject = Jsonx.parseToJsonElement(string).jsonObject

fun parseJsonObject(buf: ByteArray, contextMoniker: String): JsonObject =
    ByteArrayInputStream(buf).use { Jsonx.parseToJsonElement(String(it.readAllBytes(), Charsets.UTF_8)).jsonObject }

/**
 * Decoded only when an error message is first built.
 */
private val stringTable by lazy(::buildStringTable)

/**
 * Decodes the encoded message strings. Each blob holds chunks, every chunk after the first
 * preceded by a char giving its length; the two blobs use different keys.
 */
private fun buildStringTable(): Array<String> {
    // The loop decodes one chunk per pass, starting one char past pos. The char right after a
    // chunk gives the next chunk's length. When the first blob runs out, the loop restarts on the
    // second blob with its own key and first length, and it stops after that blob.
    val size = 21
    val table = Array(size) { "" }
    var index = 0

    var raw = ""
    var pos = -1
    var chunkLen = 14
    var xorKey = 43
    var secondPart = false

    while (true) {
        pos++
        table[index++] = xorDecode(xorKey, raw.substring(pos, pos + chunkLen).toXorChars()).intern()
        pos += chunkLen

        if (pos < raw.length) {
            chunkLen = raw[pos].code
            continue
        }
        if (secondPart) {
            break
        }
        secondPart = true
        raw = ""
        pos = -1
        chunkLen = 6
        xorKey = 83
    }

    return table
}

/** Input string -> CharArray, with the single-char (length == 1) quirk. */
private fun String.toXorChars(): CharArray {
    // A one-char chunk gets an extra XOR before the positional decode.
    val chars = this.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 126).toChar()
    }
    return chars
}

/** XOR each char code with a position-dependent key, then build a String. */
private fun xorDecode(key: Int, chars: CharArray): String {
    // Each char is XORed with the key combined with a mask that repeats every seven positions. The
    // array is changed in place.
    for (j in chars.indices) {
        val mask = when (j % 7) {
            0    -> 43
            1    -> 20
            2    -> 107
            3    -> 116
            4    -> 1
            5    -> 103
            else -> 126
        }
        chars[j] = (chars[j].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
