package com.example.myapplication.ui.theme

import androidx.compose.material3.Typography

// Material 3's default type scale, which MyApplicationTheme hands to MaterialTheme.
val Typography = Typography()
