/*
 * Renders the input half of a comment-removal screen: a header row with a live character count, a
 * monospace code field, and a row of two buttons. All state lives in MutableState holders handed
 * in by the caller, so writes here are seen by whatever else reads inputText, outputText,
 * showResult or errorMessage. Both buttons go through handleButtonPress with scope, pressedButton
 * and a key ("remove" or "clear"), which wraps a call to onRemoveComments or onClear. Those calls
 * receive the same holders.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.theme.Spacing
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every dependency the content needs, so the screen builds one instance and calls it inside
 * its column.
 */
internal class RemoveCodeCommentsContent(
    private val colorScheme: ColorScheme,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val inputText: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val scope: CoroutineScope,
    private val hapticFeedback: HapticFeedback,
    private val languageOptions: List<LanguageOption>,
    private val context: Context,
    private val selectedLanguage: MutableState<String>,
    private val outputText: MutableState<String>,
    private val showResult: MutableState<Boolean>,
    private val pressedButton: MutableState<String?>
) {
    /**
     * As an operator, invoke lets the caller write content(columnScope); it emits header, field,
     * spacer and buttons in that order.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Row(
            modifier = Modifier.padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "📝", modifier = Modifier.padding(end = 8.dp), fontSize = 18.sp)
            // weight(1f) makes the title take the free width, which pushes the character counter
            // to the row's right edge.
            Text(
                text = "代码输入",
                modifier = Modifier.weight(1f),
                color = colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            // The counter is hidden for empty input; length counts UTF-16 units, so "a😀" shows 3.
            if (inputText.value.isNotEmpty()) {
                Text(
                    text = "${inputText.value.length} 字符",
                    color = colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
        }

        // Each keystroke stores the new text and clears errorMessage, so an old error disappears
        // as soon as the user edits.
        OutlinedTextField(
            value = inputText.value,
            onValueChange = {
                inputText.value = it
                errorMessage.value = ""
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp),
            textStyle = TextStyle(
                color = colorScheme.onSurface,
                fontSize = 13.sp,
                fontFamily = FontFamily.Monospace,
                lineHeight = 20.sp
            ),
            placeholder = { inputHint(colorScheme) },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = colorScheme.primary,
                focusedBorderColor = colorScheme.primary,
                unfocusedBorderColor = colorScheme.outline
            ),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
            )
        )

        Spacer(modifier = Modifier.height(Spacing.lg.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The lambda is cached across recompositions and rebuilt only when one of these four
            // keys changes. It passes the state holders themselves rather than their current
            // values, so the handler works on whatever they hold at click time.
            val onRemoveCommentsAction = remember(
                scope, hapticFeedback, languageOptions, context
            ) {
                {
                    // "remove" is the key recorded in pressedButton that tells this button apart
                    // from the clear button.
                    handleButtonPress(scope, pressedButton, "remove") {
                        onRemoveComments(
                            hapticFeedback = hapticFeedback,
                            context = context,
                            inputText = inputText,
                            errorMessage = errorMessage,
                            selectedLanguage = selectedLanguage,
                            languageOptions = languageOptions,
                            outputText = outputText,
                            showResult = showResult
                        )
                    }
                }
            }

            // The weights 1f and 0.7f split the row width left after spacing, giving this button
            // 1/1.7, about 59%, and the clear button about 41%.
            PrimaryButton(
                text = "🗑️ 去除注释",
                onClick = onRemoveCommentsAction,
                modifier = Modifier.weight(1f)
            )

            // The keys leave out languageOptions because the clear handler never receives it.
            val onClearAction = remember(scope, hapticFeedback, context) {
                {
                    // "clear" is this button's key in pressedButton, so its press is tracked apart
                    // from the remove button's.
                    handleButtonPress(scope, pressedButton, "clear") {
                        onClear(
                            hapticFeedback = hapticFeedback,
                            context = context,
                            inputText = inputText,
                            outputText = outputText,
                            showResult = showResult,
                            errorMessage = errorMessage
                        )
                    }
                }
            }

            SecondaryButton(
                text = "清空",
                onClick = onClearAction,
                modifier = Modifier.weight(0.7f)
            )
        }

    }

}

/**
 * Placeholder for the code field, which OutlinedTextField shows only while the value is empty. Its
 * monospace font and 13.sp size match the field's text style, so the hint lines up with pasted
 * code.
 */
@Composable
private fun inputHint(colorScheme: ColorScheme) {
    Text(
        text = "请粘贴需要去除注释的代码...",
        color = colorScheme.onSurfaceVariant,
        fontSize = 13.sp,
        fontFamily = FontFamily.Monospace
    )
}
