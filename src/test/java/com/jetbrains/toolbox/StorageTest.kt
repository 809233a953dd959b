/*
 * Tests that a Storage document decodes through Storage.parser, keeps the values it was given,
 * writes fields it lacked with their defaults, drops keys that Storage does not hold, and
 * round-trips to an equal object.
 */
package com.jetbrains.toolbox

import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StorageTest {
    @Test
    fun `a stored document is read, changed and written back with its defaults`() {
        // The firstRunDate value 2024-05-01 is unquoted yet reads back as a string, so the parser
        // must be lenient; removedSetting must not make decoding fail.
        val stored = """{"displayOnlineTools": false, "firstRunDate": 2024-05-01, "selectedMainPageTab": "Tools",
            "acceptedLicenseAgreementHashes": ["abc"], "lastStartedVersion": "2.1", "removedSetting": {"x": 1}}"""

        val storage = Storage.parser.decodeFromString(Storage.serializer(), stored)
        assertFalse(storage.displayOnlineTools)
        assertEquals("2024-05-01", storage.firstRunDate)
        assertEquals(listOf("abc"), storage.acceptedLicenseAgreementHashes)
        assertEquals(Tab.Tools, storage.selectedMainPageTab)

        storage.notifiedOfExtension = true
        val written = Storage.parser.encodeToString(Storage.serializer(), storage)
        val document = Storage.parser.parseToJsonElement(written).jsonObject
        // Neither displayAvailableTools nor lastShownWhatsNewVersion was in the input, so their
        // presence shows that defaults are encoded; the first defaults to true.
        assertTrue(document.getValue("displayAvailableTools").jsonPrimitive.boolean)
        assertTrue(document.containsKey("lastShownWhatsNewVersion"))
        // The unknown key read earlier is not carried into the written text.
        assertFalse(document.containsKey("removedSetting"))
        // Decoding the written text gives back an equal Storage, including the changed
        // notifiedOfExtension.
        assertEquals(storage, Storage.parser.decodeFromString(Storage.serializer(), written))
    }
}
