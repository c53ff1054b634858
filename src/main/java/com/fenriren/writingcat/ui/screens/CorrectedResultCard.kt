/*
 * Shows the corrected text as a section inside a column and lets the user copy it. The segment
 * list is joined into one styled string so that flagged segments stand out. The copy button does
 * not read that list. It copies `plainCorrectedText`, so the caller must keep that string matching
 * the segments. When there is nothing to copy, the message goes into the shared `errorMessage`
 * state for the caller to show; a successful copy shows a toast instead.
 */
package com.fenriren.writingcat.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SectionTitle
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.RadiusSizes
import com.fenriren.writingcat.ui.theme.Spacing

/**
 * 纠错结果卡片组件
 * 用于显示纠错后的文本和复制功能
 */
@Composable
fun ColumnScope.CorrectedResultCard(
    isDarkMode: Boolean,
    context: Context,
    correctedResults: MutableState<List<HighlightedTextSegment>>,
    plainCorrectedText: MutableState<String>,
    errorMessage: MutableState<String>
) {
    SectionTitle(
        icon = "✅",
        title = "纠错后的文本",
        color = AppColors.success
    )

    // Reading `.value` during composition redraws the card whenever the caller replaces the list.
    val currentResults = correctedResults.value

    val highlightedText = buildAnnotatedString {
        // Segments are appended in list order, so their texts joined end to end make the displayed
        // string; an empty list gives an empty string and a blank box.
        currentResults.forEach { segment ->
            if (segment.isHighlighted) {
                // Highlighted segments use fixed colors that stay the same in dark mode.
                withStyle(
                    style = SpanStyle(color = Color(0xFFD32F2F),
                        fontWeight = FontWeight.Bold,
                        background = Color(0xFFFFEB3B))
                ) {
                    append(segment.text)
                }
            } else {
                // Only unflagged text switches color with `isDarkMode`, so it stays readable on
                // the background picked below.
                withStyle(style = SpanStyle(
                    color = if (isDarkMode) Color.White else AppColors.textPrimary
                )) {
                    append(segment.text)
                }
            }
        }
    }

    Text(
        text = highlightedText,
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isDarkMode) Color(0xFF2A2A2A) else Color(0xFFF8F9FA), RoundedCornerShape(RadiusSizes.md.dp))
            .padding(Spacing.lg.dp),
        fontSize = 14.sp,
        lineHeight = 22.sp
    )

    Spacer(modifier = Modifier.height(Spacing.lg.dp))

    PrimaryButton(
        "📋 复制结果",
        onClick = { onCopyResult(context, plainCorrectedText, errorMessage) },
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * Copies the plain corrected text; with nothing to copy the error message says so instead.
 */
internal fun onCopyResult(context: Context, plainCorrectedText: MutableState<String>, errorMessage: MutableState<String>) {
    // Only an empty string is refused; text made of spaces alone is still copied.
    if (plainCorrectedText.value.isEmpty()) {
        errorMessage.value = "没有可复制的纠错结果"
        return
    }
    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // "corrected_text" is the clip's label; the clip's content is the plain string.
    clipboardManager.setPrimaryClip(ClipData.newPlainText("corrected_text", plainCorrectedText.value))
    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
}
