/*
 * Moshi-parsed release description: versionCode and apkUrl are required, while the other fields
 * are optional.
 */
package com.example.myapplication.ui

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VersionInfo(
    val versionCode: Int,
    val versionName: String? = null,
    val apkUrl: String,
    val updateMessage: String? = null
)
