/*
 * Clears the shared refreshing flag that startRefresh raises.
 */
package com.example.myapplication.ui

import androidx.compose.runtime.MutableState

fun stopRefresh(isRefreshing: MutableState<Boolean>) {
    isRefreshing.value = false
}
