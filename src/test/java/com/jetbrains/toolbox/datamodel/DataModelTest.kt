/*
 * Tests the parsing and ordering rules of data-model types: the third-party library list, project
 * sorting, application id and channel, major versions, and several tool metadata documents read
 * through Jsonx by their serial names.
 */
package com.jetbrains.toolbox.datamodel

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DataModelTest {
    @Test
    fun `the third-party libraries list is read with names, versions, urls and licenses`() {
        val libraries = parseThirdPartyLibraries(
            """{"libraries": [
                {"name": "kotlinx.serialization", "version": "1.13.0", "url": "https://example.org/ks",
                 "license": {"name": "Apache-2.0", "url": "https://example.org/apache"}},
                {"name": "tinylog", "license": {"name": "Apache-2.0"}}]}"""
        )
        assertEquals(listOf("kotlinx.serialization", "tinylog"), libraries.map { it.name })
        // The second library gives no version or url, and its version reads as an empty string.
        assertEquals(listOf("1.13.0", ""), libraries.map { it.version })
        assertEquals("https://example.org/ks", libraries[0].url)
        assertEquals("https://example.org/apache", libraries[0].license.url)
        assertEquals("Apache-2.0", libraries[1].license.name)
    }

    @Test
    fun `projects sort favourites first by name, then newest change first, ties by name`() {
        fun entry(name: String, favorite: Boolean, lastModified: Long) = ApplicationManagerModelProjectEntry(
            name, ApplicationManagerModelProjectEntry.ProjectJson(name, "/p/$name", favorite, "~/$name", lastModified,
                emptyList(), "", ""), emptyList(), ""
        )
        val projects = listOf(
            entry("old", false, 10), entry("zeta", true, 1), entry("new-b", false, 30),
            entry("alpha", true, 2), entry("new-a", false, 30),
        )
        // The favourites alpha (2) and zeta (1) come first, ordered by name and not by time; the
        // other projects follow newest first, new-a and new-b both at 30 tie and fall back to
        // name, and old at 10 comes last.
        assertEquals(listOf("alpha", "zeta", "new-a", "new-b", "old"), projects.sorted().map { it.key })
    }

    @Test
    fun `application id and channel, and major versions`() {
        assertTrue(ApplicationIdAndChannel.Empty.isEmpty())
        // Only Empty counts as empty: an empty id with the channel release does not, and toString
        // joins id and channel with a space.
        assertFalse(ApplicationIdAndChannel("", "release").isEmpty())
        assertEquals("EDITOR-A release", ApplicationIdAndChannel("EDITOR-A", "release").toString())

        val older = ApplicationMajorVersion("2023.3", 1)
        val newer = ApplicationMajorVersion("2024.1", 2)
        // Sorting puts 2023.3/1 before 2024.1/2 and MAX after both.
        assertEquals(listOf(older, newer, ApplicationMajorVersion.MAX), listOf(ApplicationMajorVersion.MAX, newer, older).sorted())
        // Equality ignores the name: any version numbered 2 equals newer.
        assertEquals(newer, ApplicationMajorVersion("other name", 2))
        assertNotEquals(older, newer)
        assertTrue(older.isValid)
        // A number of 0 makes a version invalid, while 1 is valid.
        assertFalse(ApplicationMajorVersion("none", 0).isValid)
    }

    @Test
    fun `tool metadata documents are read by their serial names`() {
        val product = Jsonx.decodeFromString(ProductInfo.serializer(),
            """{"version": "2024.1", "buildNumber": "241.1", "productCode": "ED", "svgIconPath": "bin/editor.svg"}""")
        assertEquals(listOf("2024.1", "241.1", "ED", "bin/editor.svg"),
            listOf(product.version, product.buildNumber, product.productCode, product.svgIconPath))

        // The rules object uses the snake_case keys event_id and event_data; eventData and regexps
        // hold JSON nodes that are read with get, toInt and asString.
        val group = Jsonx.decodeFromString(WhitelistGroup.serializer(), """{"id": "ides",
            "rules": {"event_id": ["start"], "event_data": {"k": 1}, "enums": {}, "regexps": {"r": "x"}},
            "builds": [{"from": "233.1", "to": "241.*"}, {"from": "242.1"}]}""")
        assertEquals(listOf("start"), group.rules!!.eventId)
        assertEquals(1, group.rules!!.eventData.get("k").toInt())
        assertEquals("x", group.rules!!.regexps.get("r").asString())
        // A range given only from equals BuildRange built with one argument, so the to field has a
        // default.
        assertEquals(listOf(BuildRange("233.1", "241.*"), BuildRange("242.1")), group.builds)

        val checksum = Jsonx.decodeFromString(AssertChecksum.serializer(), """{"file": "lib/a.jar", "size": 2048, "checksums": []}""")
        // The JSON key size is read into downloadSize.
        assertEquals(2048, checksum.downloadSize)

        val stopwords = Jsonx.decodeFromString(PatchAssertsStopwords.serializer(), """{"stderr": ["denied"]}""")
        // The key that is not given decodes as an empty list, and stderr is the second constructor
        // argument.
        assertEquals(PatchAssertsStopwords(emptyList(), listOf("denied")), stopwords)

        val settings = Jsonx.decodeFromString(ToolSettingsModel.serializer(), """{
            "intellij_platform": {"xmx": "2048", "default_xmx": "750", "data_location": "/data"},
            "custom_names": {"used_names": ["editor"]},
            "shell_scripts": {"scriptsSupported": true, "scriptsEnabled": false, "scriptsLocation": null,
                              "shellScriptDefaultName": "editor", "shellScriptName": null}}""")
        assertEquals(IntelliJModel("2048", "750", "/data"), settings.intellij)
        assertEquals(listOf("editor"), settings.customNames.usedNames)
        assertEquals("editor", settings.shellScripts!!.shellScriptDefaultName)
        assertNull(settings.resharper)

        val notification = Jsonx.decodeFromString(IntelliJApiUpdateNotification.serializer(), """{"build": "241.1", "version": "2024.1"}""")
        // The third field, absent from the JSON, takes the default 10000.
        assertEquals(IntelliJApiUpdateNotification("241.1", "2024.1", 10000), notification)
    }
}
