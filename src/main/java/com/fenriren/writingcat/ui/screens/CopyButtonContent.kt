/*
 * Renders a full-width copy button that gathers the current conversion results from shared
 * MutableState values and puts them on the clipboard as labelled lines. The constructor receives
 * the state the screen owns. Content reads pressedButton to scale itself, and a click goes through
 * handleButtonPress with the key "copy", whose trailing lambda calls copyResult. copyResult reads
 * each state's value at click time, then either sets the clipboard or reports that nothing could
 * be copied through showToast.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.ButtonSizes
import com.fenriren.writingcat.ui.theme.RadiusSizes
import kotlinx.coroutines.CoroutineScope

// 复制按钮 Composable 函数
class CopyButtonContent(
    private val scope: CoroutineScope,
    private val context: Context,
    private val hapticFeedback: HapticFeedback,
    private val clipboardManager: ClipboardManager,
    private val gregorianDate: MutableState<String>,
    private val lunarInfo: MutableState<String>,
    private val heavenlyStem: MutableState<String>,
    private val zodiac: MutableState<String>,
    private val constellation: MutableState<String>,
    private val thisYearBirthday: MutableState<String>,
    private val conversionType: MutableState<String>,
    private val nextYearBirthday: MutableState<String>,
    private val pressedButton: MutableState<String?>,
    private val buttonScale: Float
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The scale modifier below compares pressedButton with the same "copy" key passed to
        // handleButtonPress, so changing one string without the other stops this button's press
        // scaling; any other value keeps scale at 1.
        Button(
            onClick = { 
                handleButtonPress(scope, pressedButton, "copy") {
                    // The MutableState holders themselves are passed, not their values, so
                    // copyResult sees the values current when the click runs rather than at
                    // composition.
                    copyResult(
                        clipboardManager = clipboardManager, hapticFeedback = hapticFeedback,
                        gregorianDate = gregorianDate, lunarInfo = lunarInfo, heavenlyStem = heavenlyStem,
                        zodiac = zodiac, constellation = constellation, thisYearBirthday = thisYearBirthday,
                        conversionType = conversionType, nextYearBirthday = nextYearBirthday, context = context
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(ButtonSizes.large.dp)
                .padding(horizontal = 15.dp)
                .scale(if (pressedButton.value == "copy") buttonScale else 1f),
            shape = RoundedCornerShape(RadiusSizes.full.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.success
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 3.dp,
                pressedElevation = 6.dp
            )
        ) {
            Text(
                text = "复制结果",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Copies the shown result rows, one "label:value" line each; the birthday lines only in lunar mode.
 */
internal fun copyResult(
    clipboardManager: ClipboardManager,
    hapticFeedback: HapticFeedback,
    gregorianDate: MutableState<String>,
    lunarInfo: MutableState<String>,
    heavenlyStem: MutableState<String>,
    zodiac: MutableState<String>,
    constellation: MutableState<String>,
    thisYearBirthday: MutableState<String>,
    conversionType: MutableState<String>,
    nextYearBirthday: MutableState<String>,
    context: Context
) {
    // This order fixes the order of the copied lines. A mutable list lets the two birthday pairs
    // be appended after the five base rows.
    val lines = mutableListOf(
        "公历日期" to gregorianDate.value,
        "农历信息" to lunarInfo.value,
        "八字 天干地支" to heavenlyStem.value,
        "生肖" to zodiac.value,
        "星座" to constellation.value
    )
    // Only the exact string "lunarToGregorian" adds the birthday rows; any other conversionType
    // copies at most five lines.
    if (conversionType.value == "lunarToGregorian") {
        lines += "对应今年公历" to thisYearBirthday.value
        lines += "对应明年公历" to nextYearBirthday.value
    }
    // Empty values are dropped before joining, so no line ends in a bare colon. For example, if
    // only the zodiac is empty in non-lunar mode, four lines result, separated by newlines with no
    // trailing newline.
    val text = lines.filter { it.second.isNotEmpty() }.joinToString("\n") { "${it.first}:${it.second}" }
    // When every value is empty, the filtered list is empty and joinToString gives an empty
    // string, so the clipboard is left untouched and the no-result message is shown instead.
    if (text.isNotEmpty()) {
        clipboardManager.setText(AnnotatedString(text))
        // The long-press haptic fires only after the clipboard has been set, in the success
        // branch.
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        showToast(context, hapticFeedback, "复制成功")
    } else {
        showToast(context, hapticFeedback, "没有可复制的结果")
    }
}
