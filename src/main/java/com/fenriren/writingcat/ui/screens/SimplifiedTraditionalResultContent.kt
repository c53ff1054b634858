/*
 * Shows the conversion result: a heading naming the output script, the converted text in a tinted
 * rounded box, and a full-width copy button. It only reads conversionMode and outputText, so
 * whatever writes those states decides what appears. The copy button passes context and the same
 * outputText state object to onCopyResult.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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

internal class SimplifiedTraditionalResultContent(
    private val isDarkMode: Boolean,
    private val context: Context,
    private val conversionMode: MutableState<String>,
    private val outputText: MutableState<String>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The heading names the target script, the reverse of the input prompt: "s2t" gives the
        // traditional-result heading, and any other value gives the simplified one.
        SectionTitle(
            icon = "✅",
            title = if (conversionMode.value == "s2t") "繁體中文結果" else "简体中文结果",
            color = AppColors.success
        )

        Text(
            text = outputText.value,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 100.dp)
                .background(
                    color = if (isDarkMode) Color(0xFF2A2A2A) else Color(0xFFF8F9FA),
                    shape = RoundedCornerShape(RadiusSizes.md.dp)
                )
                .padding(Spacing.lg.dp),
            fontSize = 14.sp,
            lineHeight = 22.sp,
            color = if (isDarkMode) Color.White else AppColors.textPrimary
        )

        Spacer(modifier = Modifier.height(Spacing.lg.dp))

        PrimaryButton(
            text = "📋 复制结果",
            onClick = {
                onCopyResult(context, outputText)
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
