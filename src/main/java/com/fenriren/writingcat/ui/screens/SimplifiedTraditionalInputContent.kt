/*
 * Renders the input part of the simplified/traditional conversion screen: a heading, a text field
 * and two equal-width buttons. All of it reads and writes MutableState objects owned by whoever
 * builds the class. Typing updates inputText. The buttons hand those state objects on to onConvert
 * or onClear. The exact value "s2t" in conversionMode selects simplified-input wording.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.components.SectionTitle
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.RadiusSizes
import com.fenriren.writingcat.ui.theme.Spacing
import kotlinx.coroutines.CoroutineScope

/**
 * Only references are stored, so writes made here, in onConvert or in onClear are seen by every
 * composable reading the same state objects. isDarkMode is a plain Boolean fixed for the instance.
 */
internal class SimplifiedTraditionalInputContent(
    private val isDarkMode: Boolean,
    private val conversionMode: MutableState<String>,
    private val inputText: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val showResult: MutableState<Boolean>,
    private val outputText: MutableState<String>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Only the exact string "s2t" gives the simplified prompt; any other mode value, including
        // an empty one, falls back to the traditional prompt.
        SectionTitle(
            icon = "📝",
            title = if (conversionMode.value == "s2t") "请输入简体中文" else "請輸入繁體中文"
        )

        OutlinedTextField(
            value = inputText.value,
            onValueChange = {
                inputText.value = it
                errorMessage.value = ""
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            textStyle = TextStyle(
                color = if (isDarkMode) Color.White else AppColors.textPrimary
            ),
            placeholder = {
                Text(
                    if (conversionMode.value == "s2t") "請輸入简体中文内容..." else "請輸入繁體中文內容...",
                    color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
                )
            },
            shape = RoundedCornerShape(RadiusSizes.md.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = AppColors.primary,
                unfocusedBorderColor = if (isDarkMode) Color(0xFF333333) else AppColors.borderLight,
                cursorColor = AppColors.primary,
                focusedLabelColor = AppColors.primary,
                unfocusedLabelColor = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
            )
        )

        Spacer(modifier = Modifier.height(Spacing.xl.dp))

        // Each button has weight 1f, so the two split the row width equally after the Spacing.lg
        // gap.
        Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp),
                verticalAlignment = Alignment.Top
        ) {
            PrimaryButton(
                text = "🔄 开始转换",
                onClick = {
                    onConvert(scope, inputText, errorMessage, isLoading, showResult, context, conversionMode, outputText)
                },
                modifier = Modifier.weight(1f)
            )
            SecondaryButton(
                text = "🗑️ 清空内容",
                onClick = {
                    onClear(context, inputText, outputText, showResult, errorMessage)
                },
                modifier = Modifier.weight(1f)
            )
        }
    }
}
