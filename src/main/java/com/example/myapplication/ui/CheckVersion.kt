/*
 * Fetches a version JSON over HTTP and parses it with Moshi into VersionInfo, then compares its
 * versionCode with a fixed current code of 2. A newer version that the user has not ignored goes
 * to showUpdateAvailable. An ignored newer version only shows an up-to-date toast, and only on a
 * manual refresh. Otherwise the stored ignored code is cleared and showUpdateFinished runs. UI
 * updates switch to Dispatchers.Main, and the refresh indicator is toggled only for manual
 * refreshes.
 */
package com.example.myapplication.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun checkVersion(
    manualRefresh: Boolean,
    context: Context,
    isRefreshing: MutableState<Boolean>,
    showUpdateDialog: MutableState<Boolean>,
    updateInfo: MutableState<VersionInfo?>
) {
    if (manualRefresh) {
        withContext(Dispatchers.Main) {
            startRefresh(isRefreshing)
        }
    }

    try {
        val client = OkHttpClient()
        val request = Request.Builder().url(System.getProperty("update.url", "https://updates.example/version.json")).build()
        // execute() blocks the calling thread, and this function does not switch dispatchers
        // before it.
        val response = client.newCall(request).execute()

        if (response.isSuccessful) {
            val jsonString = response.body?.string()
            if (jsonString != null) {
                // JSON'u VersionInfo modeline dönüştür
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val adapter = moshi.adapter(VersionInfo::class.java)
                val versionInfo = adapter.fromJson(jsonString)

                if (versionInfo != null) {
                    val sharedPreferences = context.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)
                    // Example: a fetched versionCode of 3 counts as an update, while 2 or lower
                    // clears the ignored code.
                    val currentVersionCode = 2

                    if (versionInfo.versionCode > currentVersionCode) {
                        // Kullanıcının daha önce "yok say" dediği versiyon mu kontrol et
                        val ignoredVersionCode = sharedPreferences.getInt("ignored_version_code", -1)

                        if (versionInfo.versionCode != ignoredVersionCode) {
                            withContext(Dispatchers.Main) {
                                showUpdateAvailable(versionInfo, manualRefresh, context, updateInfo, showUpdateDialog)
                            }
                        } else if (manualRefresh) {
                            withContext(Dispatchers.Main) {
                                context.toastUpToDate()
                            }
                        }
                    } else {
                        // Eğer güncelleme yoksa, yok sayılan versiyon numarasını sıfırla
                        sharedPreferences.edit().remove("ignored_version_code").apply()
                        withContext(Dispatchers.Main) {
                            showUpdateFinished(showUpdateDialog, manualRefresh, context)
                        }
                    }
                }
            }
        } else {
            response.close()
        }
    } catch (e: Exception) {
        // Network, parsing and preference errors all end here, and only a manual refresh tells the
        // user.
        e.printStackTrace()
        if (manualRefresh) {
            withContext(Dispatchers.Main) {
                context.toastRefreshFailed()
            }
        }
    } finally {
        // This runs in finally, so the indicator stops after success, failure or an unsuccessful
        // response.
        if (manualRefresh) {
            withContext(Dispatchers.Main) {
                stopRefresh(isRefreshing)
            }
        }
    }
}
