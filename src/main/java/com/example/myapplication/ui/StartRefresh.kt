package com.example.myapplication.ui

import androidx.compose.runtime.MutableState

/**
 * Raises the shared refreshing flag; stopRefresh is the counterpart that clears it.
 */
fun startRefresh(isRefreshing: MutableState<Boolean>) {
    isRefreshing.value = true
}
