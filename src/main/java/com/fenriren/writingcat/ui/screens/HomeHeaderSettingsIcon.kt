/*
 * Draws a 20dp outlined settings gear tinted with the theme's onSurfaceVariant color, so it
 * follows whatever ColorScheme is passed in.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun HomeHeaderSettingsIcon(colorScheme: ColorScheme) {
    Icon(
        imageVector = Icons.Outlined.Settings,
        contentDescription = "设置",
        modifier = Modifier.size(20.dp),
        tint = colorScheme.onSurfaceVariant
    )
}
