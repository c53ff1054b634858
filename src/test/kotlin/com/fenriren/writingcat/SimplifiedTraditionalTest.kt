/*
 * Converts text from simplified to traditional and back, and checks that empty input gives an
 * error.
 */
package com.fenriren.writingcat

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class SimplifiedTraditionalTest : AppTest() {
    @Test
    fun convertsBothWays() {
        openTool("简繁转换")
        type("简体中文")
        click("🔄 开始转换")
        waitForText("簡體中文")

        click("繁體 → 简体")
        click("🗑️ 清空内容")
        type("簡體中文")
        click("🔄 开始转换")
        waitForText("简体中文结果")
        // The default match is exact, so this finds the converted text and not the 简体中文结果 label.
        rule.onNodeWithText("简体中文").assertExists()
    }

    @Test
    fun emptyInputIsAnError() {
        openTool("简繁转换")
        click("🔄 开始转换")
        rule.onNodeWithText("请输入需要转换的文本").assertExists()
    }
}
