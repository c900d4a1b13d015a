/*
 * Fixed colour constants, used only by the theme's non-dynamic schemes and by the theme test that
 * compares scheme slots against them.
 */
package com.example.myapplication.ui.theme

import androidx.compose.ui.graphics.Color

// 暖色调：橙-琥珀-珊瑚粉 —— 橘子色系核心
val Orange80 = Color(0xFFFFB74D)
val Amber80 = Color(0xFFFFD54F)
val Coral80 = Color(0xFFFF8A65)

/**
 * The 40 tones feed the light scheme; the 80 tones above feed the dark one.
 */
val Orange40 = Color(0xFFE65100)
val Amber40 = Color(0xFFF57C00)
val Coral40 = Color(0xFFD84315)
