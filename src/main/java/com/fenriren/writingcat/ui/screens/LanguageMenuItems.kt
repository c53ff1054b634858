/*
 * Builds one dropdown row per language option, all bound to two shared states: the selected
 * language code and the menu's expanded flag. Each row's label, check mark and background read the
 * selected code, so a new choice recomposes every row and moves the highlight. Helper objects are
 * created fresh on each composition.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class LanguageMenuItems(
    private val languageOptions: List<LanguageOption>,
    private val colorScheme: ColorScheme,
    private val hapticFeedback: HapticFeedback,
    private val selectedLanguage: MutableState<String>,
    private val expandedLanguageMenu: MutableState<Boolean>
) {

    /**
     * The ColumnScope receiver means this can only be invoked inside such a scope, like a dropdown
     * menu's content.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // A click stores the code, closes the menu, then gives haptic feedback; the selected row
        // gets a 30% alpha primary container tint.
        languageOptions.forEach { option ->
            DropdownMenuItem(
                text = { LanguageOptionLabel(option, selectedLanguage)() },
                onClick = {
                    selectedLanguage.value = option.code
                    expandedLanguageMenu.value = false
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                },
                modifier = Modifier.background(
                    if (selectedLanguage.value == option.code)
                        colorScheme.primaryContainer.copy(alpha = 0.3f)
                    else
                        Color.Transparent
                ),
                leadingIcon = { LanguageCheckMark(option, colorScheme, selectedLanguage)() }
            )
        }
    }
}
