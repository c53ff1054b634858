/*
 * Renders a Material 3 card that lists the results of a calendar conversion, reading each value
 * from MutableState holders the caller passes in. Each row is drawn only when its string is
 * non-empty, so an empty string hides that row. Because the values are read inside the composable,
 * writing to any of these states recomposes the card. The two birthday rows are also gated on the
 * conversion type string.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Keeps references to caller-owned state and never writes to them. The caller fills and clears the
 * values, and this class only reads `.value` during composition.
 */
class LunarToGregorianResultCardContent(
    private val colorScheme: ColorScheme,
    private val gregorianDate: MutableState<String>,
    private val lunarInfo: MutableState<String>,
    private val heavenlyStem: MutableState<String>,
    private val zodiac: MutableState<String>,
    private val constellation: MutableState<String>,
    private val conversionType: MutableState<String>,
    private val thisYearBirthday: MutableState<String>,
    private val nextYearBirthday: MutableState<String>,
) {
    @Composable
    fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Sets the card's size, shape, surface colour and 2 dp elevation. Only the rows inside
        // change with the state.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 15.dp),
            shape = RoundedCornerShape(15.dp),
            colors = CardDefaults.cardColors(containerColor = colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(
                modifier = Modifier.padding(20.dp)
            ) {
                // The title is always drawn. If every state is empty, the card shows only this
                // heading.
                Text(
                    text = "转换结果",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = colorScheme.primary,
                    modifier = Modifier.padding(bottom = 15.dp)
                )

                // The rows keep a fixed order: date, lunar info, stem-branch, zodiac,
                // constellation. An empty value such as gregorianDate = "" skips its row without
                // leaving a gap.
                if (gregorianDate.value.isNotEmpty()) {
                    ResultItem(icon = "📅", label = "公历日期", value = gregorianDate.value, colorScheme = colorScheme)
                }
                if (lunarInfo.value.isNotEmpty()) {
                    ResultItem(icon = "🌙", label = "农历信息", value = lunarInfo.value, colorScheme = colorScheme)
                }
                if (heavenlyStem.value.isNotEmpty()) {
                    ResultItem(icon = "🔮", label = "八字 天干地支", value = heavenlyStem.value, colorScheme = colorScheme)
                }
                if (zodiac.value.isNotEmpty()) {
                    // The icon is fixed and does not change with the zodiac value.
                    ResultItem(icon = "🐭", label = "生肖", value = zodiac.value, colorScheme = colorScheme)
                }
                if (constellation.value.isNotEmpty()) {
                    ResultItem(icon = "✨", label = "星座", value = constellation.value, colorScheme = colorScheme)
                }

                // This year's and next year's birthday dates (lunar to gregorian only)
                if (conversionType.value == "lunarToGregorian") {
                    // This is reached only when conversionType is exactly "lunarToGregorian". Any
                    // other value, including "", hides both birthday rows even if thisYearBirthday
                    // or nextYearBirthday hold text.
                    if (thisYearBirthday.value.isNotEmpty()) {
                        ResultItem(icon = "🎂", label = "对应今年公历", value = thisYearBirthday.value, colorScheme = colorScheme)
                    }
                    if (nextYearBirthday.value.isNotEmpty()) {
                        ResultItem(icon = "🗓️", label = "对应明年公历", value = nextYearBirthday.value, colorScheme = colorScheme)
                    }
                }
            }
        }
    }
}
