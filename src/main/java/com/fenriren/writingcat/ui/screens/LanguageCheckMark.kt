/*
 * Shows a check mark as a menu row's leading icon, but only while the shared selected code equals
 * this option's code.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

internal class LanguageCheckMark(
    private val option: LanguageOption,
    private val colorScheme: ColorScheme,
    private val selectedLanguage: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // Reading the state here recomposes the mark when the selection changes; otherwise nothing
        // is drawn.
        if (selectedLanguage.value == option.code) {
            Text("✓", color = colorScheme.primary, fontSize = 16.sp)
        }
    }
}
