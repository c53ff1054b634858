/*
 * Supplies fixed ARGB colors: a brand color and its light tint, three-stop background gradients
 * for light and dark themes, and text and dialog colors picked by a dark-mode flag.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Colors of the splash screen and its dialogs.
 */
internal object SplashColors {
    val brand = Color(0xFF715AB7)
    val brandLight = Color(0xFFE8D4F8)
    /**
     * The light stops darken toward lavender, while the dark stops lighten from near-black.
     */
    val lightGradient = listOf(Color(0xFFFAFAFC), Color(0xFFF5F0FF), Color(0xFFEDE5FA))
    val darkGradient = listOf(Color(0xFF121212), Color(0xFF1D1A24), Color(0xFF2A2535))

    /**
     * Each function returns its dark-theme color when isDark is true and the light one otherwise.
     */
    fun textPrimary(isDark: Boolean) = if (isDark) Color(0xFFF5F5F5) else Color(0xFF1A1A1A)
    fun textSecondary(isDark: Boolean) = if (isDark) Color(0xFFB0B0B0) else Color(0xFF666666)
    fun textTertiary(isDark: Boolean) = if (isDark) Color(0xFF808080) else Color(0xFF999999)
    fun dialogBg(isDark: Boolean) = if (isDark) Color(0xFF1E1E1E) else Color.White
    fun dialogSecondaryBg(isDark: Boolean) = if (isDark) Color(0xFF2A2A2A) else Color(0xFFF5F5F5)
}
