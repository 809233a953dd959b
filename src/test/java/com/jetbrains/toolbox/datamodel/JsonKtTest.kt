/*
 * Tests the JSON helpers: json builds an object from pairs of many value kinds, get walks a path
 * of keys, the typed readers convert nodes or fall back to defaults, and parseDateTime reads ISO
 * moments.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class JsonKtTest {
    @Test
    fun `json is built from every kind of value and read back by path`() {
        // The moment is cut to whole seconds so that its round trip through text compares equal.
        val moment = Instant.now().truncatedTo(ChronoUnit.SECONDS)
        val node = json(
            "name" to "tool",
            "count" to 3,
            "size" to 5_000_000_000L,
            "enabled" to true,
            "released" to moment,
            "tags" to listOf("a", 1, null),
            "nested" to linkedMapOf("inner" to linkedMapOf("leaf" to "value", "flag" to false)),
            "raw" to JsonPrimitive(7),
            "missing" to null,
        )

        assertEquals("tool", node.get("name").asString())
        assertEquals(3, node.get("count").toInt())
        // A Long beyond the Int range is kept whole and reads back as the text 5000000000.
        assertEquals("5000000000", node.get("size").asString())
        assertEquals(true, node.get("enabled").toBool())
        assertEquals(moment, parseDateTime(node.get("released").asString()))
        assertEquals(moment.toISOString(), node.get("released").asString())
        // parseDateTime turns an offset into UTC: 05:00 at +05:00 equals midnight Z.
        assertEquals(Instant.parse("2020-01-01T00:00:00Z"), parseDateTime("2020-01-01T05:00:00+05:00"))
        assertEquals(jsonArray(JsonPrimitive("a"), JsonPrimitive(1), JsonNull), node.get("tags").toArray())
        assertEquals("value", node.get("nested", "inner", "leaf").asString())
        assertEquals(7, node.get("raw").toInt())
        assertEquals(JsonNull, node.get("missing"))
        assertEquals(json(mapOf("leaf" to "value", "flag" to false)), node.get("nested", "inner").toObject())
        // A plain nested map becomes a JSON object equal to one built directly with json.
        assertEquals(json("leaf" to "value"), json("single" to mapOf("leaf" to "value")).get("single"))
        assertEquals(json("leaf" to "value"), mapOf("leaf" to "value").toJsonNode())
    }

    @Test
    fun `typed reads fall back to their defaults`() {
        // The keys and values are unquoted, so objectFromString reads lenient JSON.
        val node = objectFromString("{name: tool, empty: null}")
        // A path through an absent key gives null, while a key mapped to null gives JsonNull.
        assertNull(node.get("absent", "deeper"))
        assertEquals(true, node.get("absent").toBool(true))
        // Each typed reader returns its given default, or an empty object or array, when the node
        // is absent, null or of the wrong kind; name holds text, not a number.
        assertEquals(42, node.get("name").toInt(42))
        assertEquals("none", node.get("empty").asString("none"))
        assertEquals(json(), node.get("name").toObject())
        assertEquals(jsonArray(), node.get("name").toArray())
        assertEquals("tool", parseJsonObject("""{"name": "tool"}""".toByteArray(), "test").get("name").asString())
    }

    @Test
    fun `a value of an unsupported type is refused`() {
        // A value with no JSON mapping, such as a bare Any, makes both json and toJsonNode throw.
        assertThrows<Exception> { json("value" to Any()) }
        assertThrows<Exception> { Any().toJsonNode() }
    }
}
