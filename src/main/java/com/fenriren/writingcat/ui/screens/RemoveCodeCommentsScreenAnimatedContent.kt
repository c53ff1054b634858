/*
 * Shows a result card for the text held in outputText. The card has a header row with a character
 * count, a monospace text area that is capped in height and scrolls, and a full-width copy button.
 * The class only holds constructor-supplied dependencies and shared state. Its single composable
 * is an extension on AnimatedVisibilityScope, so it can only be called inside an
 * animated-visibility content block. It reads outputText.value and pressedButton.value during
 * composition, so a write to either MutableState elsewhere recomposes the card.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.components.CardContainer
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.ButtonSizes
import com.fenriren.writingcat.ui.theme.RadiusSizes
import com.fenriren.writingcat.ui.theme.Spacing
import kotlinx.coroutines.CoroutineScope

/**
 * buttonScale is a plain Float fixed at construction, unlike the two MutableState fields, so
 * showing a different press scale needs a new instance rather than a state write.
 */
class RemoveCodeCommentsScreenAnimatedContent(
    private val isDarkMode: Boolean,
    private val scope: CoroutineScope,
    private val context: Context,
    private val clipboardManager: ClipboardManager,
    private val hapticFeedback: HapticFeedback,
    private val colorScheme: ColorScheme,
    private val outputText: MutableState<String>,
    private val pressedButton: MutableState<String?>,
    private val buttonScale: Float
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        CardContainer(
            modifier = Modifier.padding(Spacing.lg.dp)
        ) {
            Row(
                modifier = Modifier.padding(bottom = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "✅",
                    modifier = Modifier.padding(end = 8.dp),
                    fontSize = 18.sp
                )
                Text(
                    text = "处理后的代码",
                    modifier = Modifier.weight(1f),
                    color = AppColors.success,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                // The count is the String length in UTF-16 units, so a character outside the Basic
                // Multilingual Plane, such as most emoji, adds 2. The count follows every change
                // to outputText.
                Text(
                    text = "${outputText.value.length} 字符",
                    color = colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }

            // heightIn sets only a maximum, so short output lets the box shrink. Once the text is
            // taller than 320dp, the box stops growing and the inner Text scrolls instead.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 320.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = if (isDarkMode) {
                                listOf(Color(0xFF2D2D2D), Color(0xFF1E1E1E))
                            } else {
                                listOf(Color(0xFFF5F5F5), Color(0xFFEEEEEE))
                            }
                        ),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // rememberScrollState has no key tied to outputText, so replacing the text does
                // not reset the scroll position.
                Text(
                    text = outputText.value,
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    color = if (isDarkMode) Color(0xFFD4D4D4) else Color(0xFF2D2D2D),
                    fontSize = 13.sp,
                    fontFamily = FontFamily.Monospace,
                    lineHeight = 20.sp
                )
            }

            Spacer(modifier = Modifier.height(Spacing.lg.dp))

            // Copy runs through the shared press animation for the "copy" button
            val onCopyClick = remember(scope, context, clipboardManager, hapticFeedback) {
                {
                    // The key "copy" must match the string compared in the scale modifier below,
                    // or the button will not shrink while it is pressed. The lambda captures the
                    // outputText state holder rather than its value, so a tap passes on whatever
                    // text is current at that moment.
                    handleButtonPress(scope, pressedButton, "copy") {
                        onCopyResult(context, clipboardManager, hapticFeedback, outputText)
                    }
                }
            }

            Button(
                onClick = onCopyClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ButtonSizes.large.dp)
                    .scale(
                        if (pressedButton.value == "copy") buttonScale else 1f
                    ),
                shape = RoundedCornerShape(RadiusSizes.full.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.success
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 3.dp,
                    pressedElevation = 6.dp
                )
            ) {
                Text(text = "复制结果", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
