/*
 * Collects the app's fixed colors in one object, plus one top-level tint, so screens refer to
 * names instead of literal numbers. The capitalized group comes in Light and Dark pairs, and a
 * screen chooses between them from its own dark-mode check. SimplifiedTraditionalScreen instead
 * writes its dark colors inline and takes only background from here.
 */
package com.fenriren.writingcat.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 应用配色
 */
object AppColors {
    val primary = Color(0xFF4A6CF7)
    val primaryDark = Color(0xFF3A56D4)
    val primaryLight = Color(0xFFEEF2FF)
    val brand = Color(0xFF715AB7)
    val background = Color(0xFFF5F7FA)
    val cardBackground = Color.White
    val textPrimary = Color(0xFF1A1A1A)
    val textSecondary = Color(0xFF666666)
    val textTertiary = Color(0xFF999999)
    val divider = Color(0xFFEEEEEE)
    val borderLight = Color(0xFFE5E5E5)
    val error = Color(0xFFFF4D4F)
    val errorLight = Color(0xFFFFF2F0)
    val errorBorder = Color(0xFFFFCCC7)
    val success = Color(0xFF52C41A)
    val warning = Color(0xFFFA8C16)
    val rmbPrimary = Color(0xFFD4380D)

    // 接龙去重与智能纠错页面的配色
    val PrimaryGreen = Color(0xFF07C160)
    val TextPrimaryLight = Color(0xFF1A1A1A)
    val TextPrimaryDark = Color(0xFFF5F5F5)
    val TextSecondaryLight = Color(0xFF888888)
    val TextSecondaryDark = Color(0xFF9E9E9E)
    val CardBackgroundLight = Color.White
    val CardBackgroundDark = Color(0xFF1E1E1E)
    val BorderDark = Color(0xFF333333)
    val DarkTextPrimary = Color(0xFFE0E0E0)
    val DarkTextSecondary = Color(0xFF9E9E9E)
    val DarkCard = Color(0xFF2A2A2A)
}

/**
 * Declared at top level, so callers import Emerald50 directly rather than through AppColors.
 */
val Emerald50 = Color(0xFFECFDF5)
