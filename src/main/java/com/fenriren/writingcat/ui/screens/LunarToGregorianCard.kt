/*
 * Renders a two-option picker that switches the date converter between Gregorian-to-Lunar and
 * Lunar-to-Gregorian modes, with the mode held as the string key "gregorianToLunar" or
 * "lunarToGregorian" in conversionType. The card reads that shared state to tint the chosen option
 * and its label. Clicks route through selectConversionType, which writes the new key and blanks
 * every input, result and error state passed in. Because all those MutableState holders belong to
 * the caller, a switch here clears whatever the caller displays from them.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.theme.AppColors

/**
 * “转换类型”选择卡：公历转农历与农历转公历两个选项，选中项高亮显示。
 */
@Composable
fun ColumnScope.LunarToGregorianCard(
    colorScheme: ColorScheme,
    hapticFeedback: HapticFeedback,
    conversionType: MutableState<String>,
    lunarYear: MutableState<String>,
    lunarMonth: MutableState<String>,
    lunarDay: MutableState<String>,
    gregorianYear: MutableState<String>,
    gregorianMonth: MutableState<String>,
    gregorianDay: MutableState<String>,
    gregorianDate: MutableState<String>,
    lunarInfo: MutableState<String>,
    heavenlyStem: MutableState<String>,
    zodiac: MutableState<String>,
    constellation: MutableState<String>,
    thisYearBirthday: MutableState<String>,
    nextYearBirthday: MutableState<String>,
    errorMessage: MutableState<String>,
    showSuccessAnimation: MutableState<Boolean>
) {
    // Bundles the haptic handle and all the state holders into one lambda, so each option only has
    // to supply its mode key.
    val selectType = { type: String ->
        selectConversionType(
            hapticFeedback = hapticFeedback,
            conversionType = conversionType,
            lunarYear = lunarYear,
            lunarMonth = lunarMonth,
            lunarDay = lunarDay,
            gregorianYear = gregorianYear,
            gregorianMonth = gregorianMonth,
            gregorianDay = gregorianDay,
            gregorianDate = gregorianDate,
            lunarInfo = lunarInfo,
            heavenlyStem = heavenlyStem,
            zodiac = zodiac,
            constellation = constellation,
            thisYearBirthday = thisYearBirthday,
            nextYearBirthday = nextYearBirthday,
            errorMessage = errorMessage,
            showSuccessAnimation = showSuccessAnimation,
            type = type
        )
    }

    Column(modifier = Modifier.padding(20.dp)) {
        Row(
            modifier = Modifier.padding(bottom = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "🔄", fontSize = 18.sp)
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "转换类型",
                fontSize = 15.sp,
                color = colorScheme.onSurface,
                fontWeight = FontWeight.Medium
            )
        }

        // Each option has weight 1f, so the two share the row's width equally after the 15.dp gap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(15.dp),
            verticalAlignment = Alignment.Top
        ) {
            Surface(
                modifier = Modifier.weight(1f),
                onClick = remember(hapticFeedback) { { selectType("gregorianToLunar") } },
                shape = RoundedCornerShape(20.dp),
                color = if (conversionType.value == "gregorianToLunar") Color(0xFFF0F4FF) else Color.White,
                border = BorderStroke(
                    1.dp,
                    if (conversionType.value == "gregorianToLunar") Color(0xFF7B94FF) else Color(0xFFE6E6E6)
                )
            ) {
                GregorianToLunarOption(colorScheme, conversionType)
            }

            // Mirrors the first option with the "lunarToGregorian" key; the key written on click
            // must match the one compared here for the highlight to follow the selection.
            Surface(
                modifier = Modifier.weight(1f),
                onClick = remember(hapticFeedback) { { selectType("lunarToGregorian") } },
                shape = RoundedCornerShape(20.dp),
                color = if (conversionType.value == "lunarToGregorian") Color(0xFFF0F4FF) else Color.White,
                border = BorderStroke(
                    1.dp,
                    if (conversionType.value == "lunarToGregorian") Color(0xFF7B94FF) else Color(0xFFE6E6E6)
                )
            ) {
                LunarToGregorianOption(colorScheme, conversionType)
            }
        }
    }
}

/**
 * Switches the mode and resets the converter state. It is a plain function rather than a
 * composable, so any click handler can call it.
 */
internal fun selectConversionType(
    hapticFeedback: HapticFeedback,
    conversionType: MutableState<String>,
    lunarYear: MutableState<String>,
    lunarMonth: MutableState<String>,
    lunarDay: MutableState<String>,
    gregorianYear: MutableState<String>,
    gregorianMonth: MutableState<String>,
    gregorianDay: MutableState<String>,
    gregorianDate: MutableState<String>,
    lunarInfo: MutableState<String>,
    heavenlyStem: MutableState<String>,
    zodiac: MutableState<String>,
    constellation: MutableState<String>,
    thisYearBirthday: MutableState<String>,
    nextYearBirthday: MutableState<String>,
    errorMessage: MutableState<String>,
    showSuccessAnimation: MutableState<Boolean>,
    type: String
) {
    // This guard makes re-selecting the current mode do nothing: no haptic tick and no cleared
    // input. For example, with conversionType at "gregorianToLunar", clicking the sun option again
    // changes nothing, while clicking the moon option sets "lunarToGregorian" and empties all 14
    // text states.
    if (conversionType.value != type) {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        conversionType.value = type
        // Clearing comes right after the key is written, so the next recomposition shows the new
        // mode with empty fields and no leftover error or birthday results from the other
        // direction.
        listOf(
            lunarYear, lunarMonth, lunarDay, gregorianYear, gregorianMonth, gregorianDay, gregorianDate,
            lunarInfo, heavenlyStem, zodiac, constellation, thisYearBirthday, nextYearBirthday, errorMessage
        ).forEach { it.value = "" }
        // Also turns off the success animation, so it is not left showing for a result that was
        // just cleared.
        showSuccessAnimation.value = false
    }
}

@Composable
private fun GregorianToLunarOption(colorScheme: ColorScheme, conversionType: MutableState<String>) {
    ConversionOption("☀️", "公历转农历", conversionType.value == "gregorianToLunar", colorScheme)
}

@Composable
private fun LunarToGregorianOption(colorScheme: ColorScheme, conversionType: MutableState<String>) {
    ConversionOption("🌙", "农历转公历", conversionType.value == "lunarToGregorian", colorScheme)
}

/**
 * Both options share this layout: the icon sits above the label, centred. When selected, the label
 * is AppColors.primary and semi-bold; otherwise it is onSurfaceVariant in normal weight.
 */
@Composable
private fun ConversionOption(icon: String, label: String, selected: Boolean, colorScheme: ColorScheme) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 15.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = icon, fontSize = 20.sp)
        Text(
            text = label,
            fontSize = 14.sp,
            color = if (selected) AppColors.primary else colorScheme.onSurfaceVariant,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}
