/*
 * Draws a card that lets the user edit and review a text preview, shows its length, and offers
 * clear and copy buttons. The text lives in a MutableState owned by the caller, so any code
 * holding the same state sees and changes the same value this card displays. Both buttons hand
 * that state, along with the haptic feedback and Context captured in the constructor, to top-level
 * helpers; copying also passes the ClipboardManager.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.DeleteSweep
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Captures everything the card needs at construction, so each call to invoke only takes the list
 * item scope. The caller must create it inside composition, because colorScheme and the state come
 * from there.
 */
internal class SpecialSymbolsItem(private val colorScheme: ColorScheme, private val previewText: MutableState<String>, private val hapticFeedback: HapticFeedback, private val context: Context, private val clipboardManager: ClipboardManager){
    /**
     * Declared as an operator so an instance can be called like a function inside a lazy list
     * item. Every read of previewText.value below subscribes this composable, so each change to
     * the state redraws the field and the count together.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                // The field keeps no local copy. Each keystroke is written straight into
                // previewText, and the next recomposition reads it back, so outside writes to the
                // state also appear here. The height is fixed at 120dp, so long text scrolls
                // inside the field instead of growing the card.
                OutlinedTextField(
                    value = previewText.value,
                    onValueChange = { previewText.value = it },
                    modifier = Modifier.fillMaxWidth().height(120.dp),
                    textStyle = TextStyle(fontSize = 16.sp, lineHeight = 24.sp, color = colorScheme.onSurface),
                    placeholder = { SpecialSymbolsPlaceholder(colorScheme) },
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = colorScheme.primary,
                        unfocusedBorderColor = colorScheme.outlineVariant,
                        cursorColor = colorScheme.primary
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default)
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // String.length counts UTF-16 code units, not visible symbols. For example,
                    // "a😀" shows 3, because the emoji takes a surrogate pair.
                    Text(
                        "${previewText.value.length} 字符",
                        fontSize = 12.sp,
                        color = colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                    )
                    // The weighted spacer takes the leftover width and pushes both buttons to the
                    // right edge. Because of spacedBy, it still sits between 12dp gaps.
                    Spacer(modifier = Modifier.weight(1f))
                    // Tapping passes the shared state to clearSpecialSymbolsContent, which decides
                    // how the content is cleared and what feedback is given.
                    FilledTonalIconButton(
                        onClick = { clearSpecialSymbolsContent(hapticFeedback, previewText, context) },
                        modifier = Modifier.size(36.dp),
                        colors = IconButtonDefaults.filledTonalIconButtonColors(containerColor = colorScheme.errorContainer.copy(alpha = 0.5f), contentColor = colorScheme.error)
                    ) { Icon(Icons.Rounded.DeleteSweep, contentDescription = "清空", modifier = Modifier.size(18.dp)) }
                    // Copies through copySpecialSymbolsPreviewText. The current previewText is
                    // read when the tap happens, not when the button is composed.
                    FilledIconButton(
                        onClick = { copySpecialSymbolsPreviewText(clipboardManager, hapticFeedback, previewText, context) },
                        modifier = Modifier.size(36.dp),
                        colors = IconButtonDefaults.filledIconButtonColors(containerColor = colorScheme.primary, contentColor = colorScheme.onPrimary)
                    ) { Icon(Icons.Rounded.ContentCopy, contentDescription = "复制", modifier = Modifier.size(18.dp)) }
                }
            }
        }
    }
}

/**
 * Shown by OutlinedTextField only while the value is empty. Its alpha of 0.6 makes it slightly
 * fainter than the 0.7 used for the character count.
 */
@Composable
private fun SpecialSymbolsPlaceholder(colorScheme: ColorScheme) {
    Text("点击下方符号添加到这里", fontSize = 14.sp, color = colorScheme.onSurfaceVariant.copy(alpha = 0.6f))
}
