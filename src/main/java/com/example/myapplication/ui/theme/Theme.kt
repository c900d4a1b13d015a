/*
 * Chooses a colour scheme and wraps content in MaterialTheme with it and the shared Typography.
 * The fixed orange schemes set only primary, secondary and tertiary. Every other slot keeps the
 * Material 3 defaults of darkColorScheme and lightColorScheme.
 */
package com.example.myapplication.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** 暖色：橘子主题深色 */
private val DarkColorScheme = darkColorScheme(
    primary = Orange80,
    secondary = Amber80,
    tertiary = Coral80
)

/** 暖色：橘子主题浅色 */
private val LightColorScheme = lightColorScheme(
    primary = Orange40,
    secondary = Amber40,
    tertiary = Coral40
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // On API 31 and above, dynamic system colours replace the orange schemes entirely; those
        // apply only below that or with dynamicColor false.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // The dynamic scheme builders take a Context to read the system palette.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        // darkTheme defaults to the system setting, so this fallback follows it too.
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // Inside content, MaterialTheme.colorScheme returns the scheme picked above; the theme test
    // reads it that way.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
