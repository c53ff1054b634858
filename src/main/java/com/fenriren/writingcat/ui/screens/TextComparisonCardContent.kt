/*
 * Renders the result section of a text comparison as Compose UI inside a caller's Column: a
 * heading, a rounded summary box with the similarity percentage and word counts, then two boxes
 * showing each text as a run of highlighted and plain segments. All data arrives as MutableState
 * holders passed to the constructor and is only read here, never written. Reading each .value
 * during composition makes Content recompose when the owner of those states stores new results.
 * The dark-mode flag is fixed at construction and picks the neutral colors throughout.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.Spacing

/**
 * Holds references to state owned by the caller. The two segment lists are drawn strictly in list
 * order, so their order decides the order of the displayed text.
 */
internal class TextComparisonCardContent(
    private val isDarkMode: Boolean,
    private val similarity: MutableState<Double>,
    private val text1WordCount: MutableState<Int>,
    private val text2WordCount: MutableState<Int>,
    private val duplicateWordCount: MutableState<Int>,
    private val highlightedText1: MutableState<List<HighlightedSegment>>,
    private val highlightedText2: MutableState<List<HighlightedSegment>>
) {
    /**
     * Declared as an extension on ColumnScope, so it can only be called inside a Column and its
     * children stack vertically in that parent instead of in a container of their own.
     */
    @Composable
    fun ColumnScope.Content(
    ) {
        Text(
            text = "比对结果",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = if (isDarkMode) Color.White else AppColors.textPrimary
        )

        Spacer(modifier = Modifier.height(Spacing.lg.dp))

        // The background comes before the padding in the modifier chain, so the padding falls
        // inside the rounded colored area rather than around it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isDarkMode) Color(0xFF2A2A2A) else Color(0xFFF9F9F9),
                    RoundedCornerShape(10.dp)
                )
                .padding(Spacing.lg.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = "重复率：",
                    fontSize = 14.sp,
                    color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
                )
                // The value is printed with Double's default formatting and no rounding, so
                // 33.333333 shows every digit and 50 shows as "50.0%". It is shown as a percentage
                // as given, with no scaling. Only values strictly above 50.0 use the error color,
                // so exactly 50.0 shows in the success color.
                Text(
                    text = "${similarity.value}%",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (similarity.value > 50.0) AppColors.error else AppColors.success
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Both counts get weight 1f, which splits the row width equally, so the second
                // count always starts at the midpoint whatever the digit counts are.
                Text(
                    text = "原文词数：${text1WordCount.value}",
                    fontSize = 14.sp,
                    color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    text = "比对词数：${text2WordCount.value}",
                    fontSize = 14.sp,
                    color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary,
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            Text(
                text = "重复词数：${duplicateWordCount.value}",
                fontSize = 14.sp,
                color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
            )
        }

        Spacer(modifier = Modifier.height(Spacing.lg.dp))

        Text(
            text = "原文高亮：",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = if (isDarkMode) Color.White else AppColors.textPrimary
        )

        Spacer(modifier = Modifier.height(10.dp))

        // Appends each segment's text under its own span in list order. Highlighted segments get
        // red bold text on a yellow background in both themes, while the others get only the theme
        // text color. For example, ("ab", false) then ("cd", true) yields "abcd" with only "cd"
        // marked. An empty list gives an empty string, so the box below still draws its padding
        // but shows no text.
        val annotatedString1 = buildAnnotatedString {
            highlightedText1.value.forEach { segment ->
                if (segment.isHighlighted) {
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFFD32F2F),
                            fontWeight = FontWeight.Bold,
                            background = Color(0xFFFFEB3B)
                        )
                    ) {
                        append(segment.text)
                    }
                } else {
                    withStyle(
                        style = SpanStyle(
                            color = if (isDarkMode) Color.White else AppColors.textPrimary
                        )
                    ) {
                        append(segment.text)
                    }
                }
            }
        }

        // The highlight and plain colors come from the spans, so this Text sets no color of its
        // own. Background before padding keeps the 12dp inset inside the rounded box.
        Text(
            text = annotatedString1,
            fontSize = 14.sp,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isDarkMode) Color(0xFF2A2A2A) else Color(0xFFFAFAFA),
                    RoundedCornerShape(8.dp)
                )
                .padding(12.dp)
        )

        Spacer(modifier = Modifier.height(Spacing.lg.dp))

        Text(
            text = "比对文本高亮：",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = if (isDarkMode) Color.White else AppColors.textPrimary
        )

        Spacer(modifier = Modifier.height(10.dp))

        // Same construction as for the first text, applied to highlightedText2. A change to the
        // segment styles must be made in both blocks, or the two texts will mark matches
        // differently.
        val annotatedString2 = buildAnnotatedString {
            highlightedText2.value.forEach { segment ->
                if (segment.isHighlighted) {
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFFD32F2F),
                            fontWeight = FontWeight.Bold,
                            background = Color(0xFFFFEB3B)
                        )
                    ) {
                        append(segment.text)
                    }
                } else {
                    withStyle(
                        style = SpanStyle(
                            color = if (isDarkMode) Color.White else AppColors.textPrimary
                        )
                    ) {
                        append(segment.text)
                    }
                }
            }
        }

        // Mirrors the first box's size, background and padding, so the two texts line up visually
        // for side-by-side reading.
        Text(
            text = annotatedString2,
            fontSize = 14.sp,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (isDarkMode) Color(0xFF2A2A2A) else Color(0xFFFAFAFA),
                    RoundedCornerShape(8.dp)
                )
                .padding(12.dp)
        )
    }
}
