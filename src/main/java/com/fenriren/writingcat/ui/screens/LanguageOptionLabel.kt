/*
 * Renders an option's name at 14sp, turning semibold while the shared selected code matches this
 * option's code.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class LanguageOptionLabel(
    private val option: LanguageOption,
    private val selectedLanguage: MutableState<String>
) {

    @Composable
    operator fun invoke() {
        // Matching is by code, not name, so options sharing a code would all look selected.
        Text(
            option.name,
            fontSize = 14.sp,
            fontWeight = if (selectedLanguage.value == option.code) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}
