/*
 * Fixes how Moshi's VersionInfo adapter reads and writes JSON. Unknown keys, even nested ones, are
 * skipped, and an absent versionName or updateMessage comes back null. A missing or null
 * versionCode or apkUrl throws JsonDataException.
 */
package com.example.myapplication.ui

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class VersionInfoJsonAdapterTest {
    // Built as checkVersion builds it.
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(VersionInfo::class.java)

    @Test
    fun readsAllFieldsSkipsUnknownKeysAndWritesAllKeys() {
        val info = adapter.fromJson(
            """{"versionCode":3,"extra":{"a":[1]},"versionName":"1.1","apkUrl":"u","updateMessage":"m"}"""
        )
        assertEquals(VersionInfo(3, "1.1", "u", "m"), info)
        // The string shows that a generated adapter, wrapped to pass null through, is returned
        // rather than a reflective one.
        assertEquals("GeneratedJsonAdapter(VersionInfo).nullSafe()", adapter.toString())
        // serializeNulls writes every key; with all fields set, the output is the input minus the
        // unknown key, in declaration order.
        assertEquals(
            """{"versionCode":3,"versionName":"1.1","apkUrl":"u","updateMessage":"m"}""",
            adapter.serializeNulls().toJson(info)
        )
    }

    @Test
    fun leavesAbsentOptionalFieldsAtTheirDefaults() {
        assertEquals(VersionInfo(3, null, "u", null), adapter.fromJson("""{"versionCode":3,"apkUrl":"u"}"""))
        assertEquals(VersionInfo(3, "1.1", "u", null), adapter.fromJson("""{"versionCode":3,"versionName":"1.1","apkUrl":"u"}"""))
    }

    @Test
    fun failsWithoutVersionCodeOrApkUrl() {
        for (json in listOf("""{"versionCode":3}""", """{"apkUrl":"u"}""", """{"versionCode":null,"apkUrl":"u"}""")) {
            assertThrows(JsonDataException::class.java) { adapter.fromJson(json) }
        }
    }
}
