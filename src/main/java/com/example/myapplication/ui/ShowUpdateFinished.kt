/*
 * Hides the update dialog by clearing its shared flag; a toast confirms this only on manual
 * refresh.
 */
package com.example.myapplication.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

fun showUpdateFinished(
    showUpdateDialog: MutableState<Boolean>,
    manualRefresh: Boolean,
    context: Context
) {
    showUpdateDialog.value = false
    if (manualRefresh) {
        Toast.makeText(context, "Uygulama güncel", Toast.LENGTH_SHORT).show()
    }
}
