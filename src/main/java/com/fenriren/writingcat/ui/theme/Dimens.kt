/*
 * Holds layout numbers as plain Float constants in Spacing, RadiusSizes, ButtonSizes, FontSizes
 * and Typography, which callers convert to units, as in Spacing.lg.dp. The radius fields of
 * Spacing and everything in Dimensions are already typed Dp or TextUnit values.
 */
package com.fenriren.writingcat.ui.theme

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 间距（dp 数值）
 */
object Spacing {
    const val xs = 4f
    const val sm = 8f
    const val md = 12f
    const val lg = 16f
    const val xl = 20f
    const val xxl = 32f
    val cardCornerRadius = 15.dp
    val cardCornerRadiusSmall = 10.dp
    val inputRadius = 12.dp
}

/**
 * 圆角（dp 数值）
 */
object RadiusSizes {
    const val sm = 8f
    const val md = 12f
    const val lg = 16f
    const val full = 999f
}

object ButtonSizes {
    const val large = 48f
}

/**
 * 字号（sp 数值）
 */
object FontSizes {
    const val sm = 13f
    const val md = 15f
}

object Typography {
    const val smallSize = 13f
}

object Dimensions {
    object Input {
        val height = 120.dp
    }

    object Text {
        val cardTitle = 15.sp
        val body = 14.sp
        val small = 13.sp
    }

    object Divider {
        val thin = 0.5.dp
    }
}
