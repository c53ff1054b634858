/*
 * Tests the word count, special symbol and text comparison tools through their UI. assertFigure
 * finds a statistic by its label and expects one of the label's siblings to show the exact number.
 * The comparison test reads the highlighted original from its annotated string to see which
 * characters are marked.
 */
package com.fenriren.writingcat

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertAny
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Test

class TextToolsTest : AppTest() {
    private fun assertFigure(label: String, value: Int) {
        rule.onNodeWithText(label).onSiblings().assertAny(hasText(value.toString()))
    }

    @Test
    fun wordCountShowsEveryFigure() {
        openTool("字数统计")
        // Worked counts: the 31 characters are 7 Chinese characters, 10 Latin letters in 3 words,
        // 4 digits, 2 punctuation marks (。 and !) and 5 whitespace characters (3 spaces and 2
        // newlines). 31 minus the whitespace and punctuation gives 24, and the blank line splits
        // the text into 2 paragraphs over 3 lines.
        type("你好世界 hello world 2024。\n\n第二段abc!")
        click("📊 统计")
        assertFigure("总字符数", 31)
        assertFigure("字数(不含符号)", 24)
        assertFigure("中文字符", 7)
        assertFigure("英文单词", 3)
        assertFigure("数字", 4)
        assertFigure("标点符号", 2)
        assertFigure("空白字符", 5)
        assertFigure("段落数", 2)
        assertFigure("行数", 3)
    }

    @Test
    fun wordCountRejectsBlankInputAndClears() {
        openTool("字数统计")
        type("   ")
        click("📊 统计")
        assertEquals("请输入需要统计的文本", lastToast())
        click("🗑️ 清空内容")
        assertEquals("内容已清空", lastToast())
        assertEquals("", fieldText())
    }

    @Test
    fun specialSymbolsAddCopyAndClear() {
        openTool("特殊符号")
        click("逗号")
        click("句号")
        assertEquals("，。", fieldText())

        click("© 特殊")
        // A long press on the clickable 版权 button copies © instead of adding it to the preview.
        rule.onNode(hasText("版权") and hasClickAction()).performTouchInput { longClick() }
        rule.waitForIdle()
        assertEquals("版权 已复制", lastToast())
        assertEquals("©", clipboardText())

        rule.onNodeWithContentDescription("复制").performClick()
        assertEquals("已复制到剪贴板", lastToast())
        // Copying the preview overwrites the © that was just placed on the clipboard.
        assertEquals("，。", clipboardText())

        rule.onNodeWithContentDescription("清空").performClick()
        assertEquals("已清空", lastToast())
        assertEquals("", fieldText())
        rule.onNodeWithContentDescription("复制").performClick()
        assertEquals("预览区无内容", lastToast())
    }

    @Test
    fun textComparisonShowsRateCountsAndHighlights() {
        openTool("文本比对")
        type("今天天气很好", 0)
        type("今天天气不错", 1)
        click("🔍 开始比对")
        // 4 of the 6 characters (今天天气) are shared, and each Chinese character counts as a word.
        // 4/6 shows as 66.66%, cut off rather than rounded.
        rule.onNodeWithText("66.66%").assertExists()
        rule.onNodeWithText("原文词数：6").assertExists()
        rule.onNodeWithText("比对词数：6").assertExists()
        rule.onNodeWithText("重复词数：4").assertExists()

        // Excluding the editable node leaves the displayed copy of the original text.
        val highlighted = rule.onNode(hasText("今天天气很好") and !hasSetTextAction()).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first()
        val marked = highlighted.spanStyles.filter { it.item.background == Color(0xFFFFEB3B) }
            .joinToString("") { highlighted.text.substring(it.start, it.end) }
        assertEquals("今天天气", marked)
    }

    @Test
    fun textComparisonNeedsBothTexts() {
        openTool("文本比对")
        type("只有一段", 0)
        click("🔍 开始比对")
        assertEquals("请输入两段文本进行比对", lastToast())
    }
}
