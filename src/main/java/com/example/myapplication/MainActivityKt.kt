@file:JvmName("MainActivityKt")

package com.example.myapplication

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.example.myapplication.ui.theme.MyApplicationTheme

@Preview()
@Composable
fun LandingPreview(){
    // Wrapped in the app theme so the preview shows its colors and typography.
    MyApplicationTheme {
        // Empty click handlers, so the buttons do nothing in the preview.
        LandingPage(
            name = "Landing page",
            onPrimaryButtonClick = {},
            onSecondaryButtonClick = {}
        )
    }
}
