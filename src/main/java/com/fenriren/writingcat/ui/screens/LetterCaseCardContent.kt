/*
 * Renders the input section of a letter-case card: a title row, a fixed-height text field and a
 * character counter beneath it. Colours switch between dark and light variants through the
 * isDarkMode flag given at construction. The caller holds the text and error state as MutableState
 * objects. The field reads inputText for display and passes every edit to onInputChange together
 * with both states. The counter also reads inputText, so the field and the counter redraw whenever
 * that state changes.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenriren.writingcat.ui.theme.AppColors

/**
 * Keeps the caller's state holders rather than copies of their values, so edits made here are seen
 * by whoever owns inputText and errorMessage.
 */
class LetterCaseCardContent(
    private val isDarkMode: Boolean,
    private val inputText: MutableState<String>,
    private val errorMessage: MutableState<String?>
) {
    /**
     * Declared as an invoke operator so an instance can be called like a composable function, for
     * example content(scope) inside a card's column.
     */
    @Composable
    operator fun invoke(
        cardScope: ColumnScope
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title row: an icon glyph followed by the prompt text, vertically centred against
            // each other.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "📝",
                    color = AppColors.primary,
                    fontSize = 18.sp
                )
                // The prompt uses white in dark mode and the theme's primary text colour
                // otherwise.
                Text(
                    text = "输入要转换的英文文本",
                    modifier = Modifier.padding(start = 8.dp),
                    color = if (isDarkMode) Color.White else AppColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Spacer(
                modifier = Modifier.height(15.dp)
            )
            // Controlled field: it shows inputText.value and keeps no edits of its own, so typed
            // text appears only if onInputChange writes the new value back into inputText.
            OutlinedTextField(
                value = inputText.value,
                onValueChange = { newValue: String -> onInputChange(inputText, errorMessage, newValue) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                textStyle = TextStyle(
                    color = if (isDarkMode) Color.White else AppColors.textPrimary,
                    fontSize = 14.sp
                ),
                placeholder = { Text(text = "请输入英文文本") },
                shape = RoundedCornerShape(12.dp),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                ),
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = AppColors.primary,
                    focusedBorderColor = AppColors.primary,
                    unfocusedBorderColor = if (isDarkMode) Color(0xFF333333) else AppColors.borderLight,
                    focusedLabelColor = AppColors.primary,
                    unfocusedLabelColor = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
                )
            )
            // Character counter, right-aligned under the input field
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Shows the current length against 5000; for example, "hello" gives "5/5000". The
                // figure is display text only, and nothing in this composable stops input beyond
                // it.
                Text(
                    text = "${inputText.value.length}/5000",
                    modifier = Modifier.padding(top = 5.dp),
                    color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textTertiary,
                    fontSize = 12.sp
                )
            }
        }
    }
}
