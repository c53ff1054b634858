/*
 * Drives the date conversion screen through its UI: a Gregorian date picked in the Android date
 * picker, a lunar date typed and converted back, the input checks and a failed service call.
 * enterDate fills the first three text fields as year, month and day. assertRow checks that some
 * sibling of a label node shows the expected value. The first and last tests convert without
 * switching modes, so the screen opens in Gregorian-to-lunar mode.
 */
package com.fenriren.writingcat

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.assertAny
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onSiblings
import com.fenriren.writingcat.data.ApiConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDatePickerDialog

class LunarTest : AppTest() {
    private fun assertRow(label: String, value: String) {
        waitForText(label)
        rule.onNodeWithText(label).onSiblings().assertAny(hasText(value))
    }

    private fun enterDate(year: String, month: String, day: String) {
        type(year, 0)
        type(month, 1)
        type(day, 2)
    }

    @Test
    fun gregorianToLunarThroughTheDatePicker() {
        openTool("农历转公历")
        click("📅 选择日期")
        val picker = ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so 1 means February: 2024-02-10, which fills the
        // fields as 2024, 2 and 10.
        picker.updateDate(2024, 1, 10)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.waitForIdle()
        assertEquals(listOf("2024", "2", "10"), (0..2).map { fieldText(it) })

        click("🔄 立即转换")
        // 2024-02-10 is the first day of the first lunar month of the 甲辰 year, a dragon year.
        assertRow("🌙 农历信息", "二〇二四年正月初一")
        assertRow("🐲 生肖", "龙")
        assertRow("⭐ 星座", "水瓶座")
        rule.onNodeWithText("甲辰年", substring = true).assertExists()
    }

    @Test
    fun lunarToGregorianWithThisAndNextYear() {
        openTool("农历转公历")
        click("农历转公历")
        enterDate("2024", "1", "1")
        click("🔄 立即转换")
        // Lunar 2024-1-1 maps back to 2024-02-10, the date the first test started from.
        assertRow("📅 公历日期", "2024-02-10")
        // Only presence is checked, since these dates follow the current year.
        rule.onNodeWithText("🎂 对应今年公历").assertExists()
        rule.onNodeWithText("🎉 对应明年公历").assertExists()
        click("📋 复制结果")
        assertEquals(true, clipboardText()?.startsWith("公历日期:2024-02-10\n农历信息:二〇二四年正月初一"))
    }

    @Test
    fun validationErrors() {
        openTool("农历转公历")
        click("🔄 立即转换")
        waitForText("请输入完整的公历日期")
        enterDate("2024", "13", "1")
        click("🔄 立即转换")
        waitForText("月份范围应在 1-12 之间")
        click("重置")
        enterDate("1800", "1", "1")
        click("🔄 立即转换")
        waitForText("年份范围应在 1900-2100 之间")
    }

    @Test
    fun serviceErrorStatusIsShown() {
        ApiConfig.dateConvertUrl = "$servicesBaseUrl/ai/no-such-service"
        openTool("农历转公历")
        enterDate("2024", "2", "10")
        click("🔄 立即转换")
        waitForText("转换失败(错误码:404)，请重试")
    }
}
