/*
 * Context extension showing the same short toast text that showUpdateFinished shows.
 */
package com.example.myapplication.ui

import android.content.Context
import android.widget.Toast

fun Context.toastUpToDate() {
    Toast.makeText(this, "Uygulama güncel", Toast.LENGTH_SHORT).show()
}
