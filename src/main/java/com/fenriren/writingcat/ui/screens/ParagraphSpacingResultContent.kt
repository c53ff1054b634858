/*
 * Shows the result of a paragraph-spacing tool: a titled, fixed-height box with the text held in a
 * shared MutableState, and below it a full-width button that copies it. An instance carries the
 * theme flag, the Android context and that state. Content is called inside a Column. Because it
 * reads outputText.value while composing, changes to the state recompose the box.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SectionTitle
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.RadiusSizes
import com.fenriren.writingcat.ui.theme.Spacing

/** Paragraph spacing result card content with copy button. */
class ParagraphSpacingResultContent(
    private val isDarkMode: Boolean,
    private val context: Context,
    private val outputText: MutableState<String>,
) {
    /**
     * Content is an extension on ColumnScope declared inside the class, so it can only be called
     * on an instance from within a Column's scope.
     */
    @Composable
    fun ColumnScope.Content() {
        SectionTitle("✅", "添加空格后的文本", AppColors.success)
        // Modifier order matters here. Background and padding apply to the fixed 220dp box, and
        // verticalScroll sits inside the padding, so long text scrolls within the rounded box
        // instead of growing it.
        Text(
            outputText.value,
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .background(
                    Color(if (isDarkMode) 0xFF2A2A2A else 0xFFF8F9FA),
                    RoundedCornerShape(RadiusSizes.md.dp),
                )
                .padding(Spacing.lg.dp)
                .verticalScroll(rememberScrollState()),
            color = if (isDarkMode) Color.White else AppColors.textPrimary,
            fontSize = 14.sp,
            lineHeight = 22.sp,
        )
        Spacer(Modifier.height(Spacing.lg.dp))
        // The click lambda passes copyResult the context and the shared state object itself, not a
        // snapshot of its text.
        PrimaryButton("📋 复制结果", { copyResult(context, outputText) }, Modifier.fillMaxWidth())
    }
}
