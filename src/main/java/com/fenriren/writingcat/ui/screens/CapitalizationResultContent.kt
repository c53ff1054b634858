/*
 * Renders the result section of the capitalization screen inside a caller's Column: a titled card
 * with the converted uppercase amount, a row echoing the entered amount with a ¥ prefix, and a
 * full-width copy button. The class holds a theme flag, a Context and two MutableState holders
 * supplied by its caller. Content only reads those states, so whoever writes outputText and
 * inputAmount decides what is shown. Content is an extension on ColumnScope, so it can only be
 * called from inside a Column block.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SectionTitle
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.RadiusSizes
import com.fenriren.writingcat.ui.theme.Spacing

/**
 * Both states are read through .value inside the composable, so Compose recomposes this section
 * whenever the caller updates either one.
 */
class CapitalizationResultContent(
    private val isDarkMode: Boolean,
    private val context: Context,
    private val outputText: MutableState<String>,
    private val inputAmount: MutableState<String>,
) {
    @Composable
    fun ColumnScope.Content() {
        SectionTitle(icon = "✅", title = "人民币大写", color = AppColors.success)

        // Each color below is either a dark-mode literal or a light one, chosen by isDarkMode.
        // That flag is a val fixed at construction, so switching theme needs a new instance.
        val resultBgColor = if (isDarkMode) Color(0xFF2D251F) else Color(0xFFFFF7E6)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(resultBgColor, RoundedCornerShape(RadiusSizes.md.dp))
                .padding(Spacing.lg.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val labelColor = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
            Text(
                text = "人民币（大写）",
                color = labelColor,
                fontSize = 12.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // An empty outputText shows an empty line, while the card keeps its label and padding.
            Text(
                text = outputText.value,
                color = AppColors.rmbPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        Spacer(modifier = Modifier.height(Spacing.lg.dp))

        val inputBgColor = if (isDarkMode) Color(0xFF2A2A2A) else Color(0xFFF8F9FA)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(inputBgColor, RoundedCornerShape(RadiusSizes.sm.dp))
                .padding(Spacing.md.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = "阿拉伯数字：",
                color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary,
                fontSize = 14.sp,
            )
            val valueColor = if (isDarkMode) Color.White else AppColors.textPrimary
            // inputAmount is shown exactly as stored, with no formatting; for example "1200.5"
            // displays as ¥1200.5.
            Text(
                text = "¥${inputAmount.value}",
                color = valueColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Spacer(modifier = Modifier.height(Spacing.lg.dp))

        // The lambda passes the state holder itself rather than its current string, so
        // onCopyResult gets the value held at the moment of the tap.
        PrimaryButton(
            text = "📋 复制结果",
            onClick = { onCopyResult(context, outputText) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
