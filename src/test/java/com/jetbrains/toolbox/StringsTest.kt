/*
 * Tests that Strings joins two optional parts with a bar between them and that split reverses the
 * join, reading empty parts as null and refusing more than two parts.
 */
package com.jetbrains.toolbox

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class StringsTest {
    @Test
    fun `two strings join and split back`() {
        val joined = Strings("header", "body").join()!!
        val split = Strings.split(joined)
        assertEquals("header", split.string1)
        assertEquals("body", split.string2)
    }

    @Test
    fun `one part, empty parts and no parts`() {
        val one = Strings.split("only")
        assertEquals("only", one.string1)
        assertNull(one.string2)

        // A null first part becomes empty text before the bar; with no parts at all, join returns
        // null.
        assertEquals("|body", Strings(null, "body").join())
        val empty = Strings.split("|")
        assertNull(empty.string1)
        assertNull(empty.string2)

        assertNull(Strings().join())
    }

    @Test
    fun `more than two parts are refused`() {
        // Three bar-separated parts throw IllegalArgumentException.
        assertThrows<IllegalArgumentException> { Strings.split("a|b|c") }
    }
}
