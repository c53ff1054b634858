/*
 * Tests the amount-to-uppercase-RMB converter. convert replaces the whole text of the first
 * editable field, presses the button and returns the text of the second field, so results and
 * error messages are read from the same place.
 */
package com.fenriren.writingcat

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test

class RmbTest : AppTest() {
    private fun convert(amount: String): String {
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(amount)
        click("转换为人民币大写")
        return fieldText(1)
    }

    @Test
    fun convertsCopiesAndClears() {
        openTool("人民币大写转换器")
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", convert("1234.56"))
        click(" 复制")
        assertEquals("复制成功", lastToast())
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", clipboardText())
        click("清空内容")
        assertEquals("内容已清空", lastToast())
        assertEquals("", fieldText(0))
    }

    @Test
    fun conversionRules() {
        openTool("人民币大写转换器")
        // The cases cover grouping commas, a zero yuan part (0.5 gives only 伍角), 整 when there are
        // no jiao or fen, a single 零 for a run of zeros even across the 万 and 亿 sections, 零 before
        // 分 when jiao is zero, and messages for negative or too large amounts. The amount serves
        // as the failure message.
        mapOf(
            "1,234.56" to "壹仟贰佰叁拾肆元伍角陆分",
            "0.5" to "伍角",
            "100.00" to "壹佰元整",
            "101" to "壹佰零壹元整",
            "1000000" to "壹佰万元整",
            "100000001" to "壹亿零壹元整",
            "10001" to "壹万零壹元整",
            "1000100" to "壹佰万零壹佰元整",
            "10.05" to "壹拾元零伍分",
            "-5" to "金额不能为负数",
            "10000000000000" to "金额超出转换范围"
        ).forEach { (amount, expected) -> assertEquals(amount, expected, convert(amount)) }
    }

    @Test
    fun rejectsEmptyAndNonNumericInput() {
        openTool("人民币大写转换器")
        click("转换为人民币大写")
        rule.onNodeWithText("请输入金额").assertExists()
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("abc")
        click("转换为人民币大写")
        rule.onNodeWithText("请输入有效的数字金额").assertExists()
    }
}
