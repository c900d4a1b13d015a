/*
 * Stores the found version in shared Compose state and raises the flag that shows the update
 * dialog.
 */
package com.example.myapplication.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

fun showUpdateAvailable(
    info: VersionInfo,
    manualRefresh: Boolean,
    context: Context,
    updateInfo: MutableState<VersionInfo?>,
    showUpdateDialog: MutableState<Boolean>
) {
    updateInfo.value = info
    showUpdateDialog.value = true
    // Automatic checks stay silent; only a manual refresh also shows a toast.
    if (manualRefresh) {
        Toast.makeText(context, "Yeni güncelleme mevcut!", Toast.LENGTH_SHORT).show()
    }
}
