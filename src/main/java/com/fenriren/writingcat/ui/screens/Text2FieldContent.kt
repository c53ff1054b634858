/*
 * Draws a titled, fixed-height outlined text field that edits a `MutableState<String>` owned by
 * the caller, so the caller reads the typed text from that same state. The class keeps the
 * dark-mode flag, the state and the title, and its `invoke` is called inside a column to emit both
 * pieces. The dark-mode flag picks the text, border and hint colors, and a private helper supplies
 * the hint.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.fenriren.writingcat.ui.components.SectionTitle
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.RadiusSizes

/**
 * Text2FieldContent - 比较文本输入区域
 * 
 * 功能说明：
 * - 带标题的文本输入框（用于文本比较），标题默认为"比对文本"，原文框传入"原文"
 * - 视觉样式：180dp 高度，中等圆角
 * - 带 placeholder，引导用户输入第二个文本
 */

class Text2FieldContent(
    private val isDarkMode: Boolean,
    private val text2State: MutableState<String>,
    private val title: String = "比对文本"
) {
    /**
     * Called as instance(this) inside column content; the ColumnScope arrives as the single
     * invoke parameter.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
 // The title is emitted before the field, so in the enclosing column it sits directly above the
 // input.
 SectionTitle("📚", title)

            // The field is fully controlled: each edit is written into `text2State`, and `value`
            // reads it back. Resetting the state from outside therefore changes what is shown, and
            // no trimming or length limit is applied.
            OutlinedTextField(
                value = text2State.value,
                onValueChange = { text2State.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp),
                placeholder = {
                    TextComparisonPlaceholder(isDarkMode = isDarkMode)
                },
                shape = RoundedCornerShape(RadiusSizes.md.dp),
                // ============================================
                // 样式说明：单描边
                // - 光标、聚焦描边、聚焦标签：主色
                // - 未聚焦描边与标签：按深色/浅色模式取色
                // ============================================
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = AppColors.primary,
                    focusedBorderColor = AppColors.primary,
                    unfocusedBorderColor = if (isDarkMode) Color(0xFF333333) else AppColors.borderLight,
                    focusedLabelColor = AppColors.primary,
                    unfocusedLabelColor = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
                ),
                textStyle = TextStyle(
                    color = if (isDarkMode) Color.White else AppColors.textPrimary
                )
            )
    }
}

/**
 * `OutlinedTextField` shows this hint only while the value is empty. Typing hides it, and clearing
 * the text shows it again.
 */
@Composable
private fun TextComparisonPlaceholder(isDarkMode: Boolean) {
    // The hint uses the same grey as the unfocused label in each mode, so hint and label always
    // match.
    Text("请输入要比对的文本", color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary)
}
