/*
 * Converts VersionInfo objects to and from JSON objects with the keys versionCode, versionName,
 * apkUrl and updateMessage, using Moshi. fromJson matches each key against options by index and
 * hands the value to the adapter for its type. It also records in mask0 which of versionName and
 * updateMessage appeared, and that mask chooses between a direct constructor call and a cached
 * reflective one. toJson writes the four keys in a fixed order through the same adapters.
 */
package com.example.myapplication.ui

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionInfoJsonAdapter(
    moshi: Moshi
): JsonAdapter<VersionInfo>() {

    /**
     * The order of these strings fixes the indexes 0 to 3 that selectName returns in fromJson, so
     * reordering them changes which branch handles each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "versionCode",
            "versionName",
            "apkUrl",
            "updateMessage",
            )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.java,
            emptySet(),
            "versionCode"
            )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "versionName"
            )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "apkUrl"
            )

    @Volatile
    private var constructorRef: Constructor<VersionInfo>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("VersionInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): VersionInfo {
        var versionCode: Int? = null
        var versionName: String? = null
        var apkUrl: String? = null
        var updateMessage: String? = null
        // All bits start set. A set bit at position 1 or 3 tells the defaults constructor to use
        // the default for versionName or updateMessage.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws instead of storing null, because versionCode is not
                    // nullable.
                    versionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionCode",
                            "versionCode", reader)
                }
                1 -> {
                    versionName = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is JSON null, so an explicit
                    // null is passed on rather than replaced by the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    apkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apkUrl", "apkUrl",
                            reader)
                }
                3 -> {
                    updateMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // For example, if only versionName is present, mask0 is 0xfffffffd, which fails this test,
        // so the reflective path runs with bit 3 still set.
        if (mask0 == 0xfffffff5.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return VersionInfo(
                    versionCode = versionCode ?: throw Util.missingProperty("versionCode", "versionCode",
                            reader),
                    versionName = versionName,
                    apkUrl = apkUrl ?: throw Util.missingProperty("apkUrl", "apkUrl", reader),
                    updateMessage = updateMessage
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                VersionInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, and a missing required key throws
            // before the call is made.
            return localConstructor.newInstance(
                    versionCode ?: throw Util.missingProperty("versionCode", "versionCode", reader),
                    versionName,
                    apkUrl ?: throw Util.missingProperty("apkUrl", "apkUrl", reader),
                    updateMessage,
                    mask0,
                    null
            )
        }
    }

    /**
     * Every key is written, including null values of versionName and updateMessage; a null object
     * must be handled by a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: VersionInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("versionCode")
        intAdapter.toJson(writer, value_.versionCode)
        writer.name("versionName")
        nullableStringAdapter.toJson(writer, value_.versionName)
        writer.name("apkUrl")
        stringAdapter.toJson(writer, value_.apkUrl)
        writer.name("updateMessage")
        nullableStringAdapter.toJson(writer, value_.updateMessage)
        writer.endObject()
    }
}
