/*
 * Draws a down arrow that flips while the shared expanded flag is true, so it follows the language
 * menu's open state.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale

internal class ExpandArrowIcon(private val expandedLanguageMenu: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Scaling by -1 on both axes turns the arrow 180 degrees, and the null description leaves
        // it decorative.
        Icon(
            Icons.Outlined.KeyboardArrowDown,
            null,
            modifier = Modifier
                .scale(if (expandedLanguageMenu.value) -1f else 1f)
        )
    }
}
