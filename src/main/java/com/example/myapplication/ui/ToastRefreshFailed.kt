/*
 * Context extension that shows a short toast reporting a failed refresh.
 */
package com.example.myapplication.ui

import android.content.Context
import android.widget.Toast

fun Context.toastRefreshFailed() {
    Toast.makeText(this, "Yenileme başarısız", Toast.LENGTH_SHORT).show()
}
