/*
 * Checks the local text tools end to end through the UI: chain deduplication, repeated-line
 * counting, letter case in one-box and two-box modes, paragraph indentation, and comment removal
 * per language. Each case types input, taps a labelled button and compares the result field,
 * sibling texts, the clipboard or the latest toast with exact strings. Labels and messages
 * therefore must keep their wording.
 */
package com.fenriren.writingcat

import androidx.compose.ui.test.assertAny
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

class ListToolsTest : AppTest() {
    private fun assertSibling(text: String, sibling: String) {
        // Pairs a label with a value under the same parent, such as "原始行数" beside "5", without
        // depending on layout order.
        rule.onNodeWithText(text).onSiblings().assertAny(hasText(sibling))
    }

    @Test
    fun chainDedupKeepsFirstLinesAndCountsRemovedOnes() {
        openTool("接龙去重")
        type("1. 张三\n2. 李四\n3. 王五\n4. 张三\n5. 李四")
        click("🔍 去重处理")
        assertEquals("1. 张三\n2. 李四\n3. 王五", fieldText(1))
        assertSibling("原始行数", "5")
        assertSibling("去重后行数", "3")
        assertSibling("删除行数", "2")
        // Each repeated name shows its total count, including the occurrence that was kept.
        assertSibling("张三", "出现 2 次")
        assertSibling("李四", "出现 2 次")

        click("复制结果")
        assertEquals("1. 张三\n2. 李四\n3. 王五", clipboardText())
        click("🗑️ 清空内容")
        assertEquals("内容已清空", lastToast())
        click("🔍 去重处理")
        // After clearing, processing empty input shows the prompt instead of a result.
        rule.onNodeWithText("请输入要处理的接龙内容").assertExists()
    }

    @Test
    fun chainDedupWithoutRepeatsShowsTheEmptyCard() {
        openTool("接龙去重")
        type("1. 张三\n2. 李四")
        click("🔍 去重处理")
        rule.onNodeWithText("暂无重复的接龙内容").assertExists()
        assertSibling("删除行数", "0")
    }

    @Test
    fun countDuplicatesListsRepeatedLines() {
        openTool("统计重复行")
        // Six lines: 苹果 three times, 香蕉 twice and 橙子 once, so 橙子 is not listed.
        type("苹果\n香蕉\n苹果\n橙子\n苹果\n香蕉")
        rule.onNodeWithText("已输入 6 行").assertExists()
        click("🔍 统计重复行")
        assertSibling("苹果", "×3")
        assertSibling("香蕉", "×2")
        rule.onNodeWithText("橙子").assertDoesNotExist()

        click("🗑️ 清空内容")
        click("🔍 统计重复行")
        rule.onNodeWithText("请输入要统计的文本内容").assertExists()
        type("苹果\n香蕉")
        click("🔍 统计重复行")
        rule.onNodeWithText("您的文本中每行内容都是唯一的").assertExists()
    }

    @Test
    fun letterCaseConvertsInPlaceAndCopiesTheInput() {
        openTool("大小写转换")
        click("全大写")
        rule.onNodeWithText("请输入要转换的文本").assertExists()
        type("hello world")
        click("标题大写")
        assertEquals("Hello World", fieldText(0))
        click("空格转下划线")
        assertEquals("Hello_World", fieldText(0))
        // The two leading spaces belong to the button text and must be kept for the match.
        click("  复制结果")
        assertEquals("Hello_World", clipboardText())
        click("  清空")
        assertEquals("", fieldText(0))
    }

    @Test
    fun letterCaseSecondBoxTakesEveryOperationsResult() {
        openTool("大小写转换")
        // The only toggleable node switches on the second box. Results then go to field 1, while
        // the input in field 0 stays unchanged.
        rule.onNode(isToggleable()).performClick()
        type("hELLO wORLD")
        mapOf(
            "全大写" to "HELLO WORLD", "全小写" to "hello world", "首字母大写" to "HELLO WORLD",
            "标题大写" to "Hello World", "语句大写" to "Hello world", "大小写反转" to "hELLO wORLD"
        ).forEach { (label, expected) ->
            click(label)
            assertEquals(label, expected, fieldText(1))
            assertEquals("hELLO wORLD", fieldText(0))
        }
        click("  清空")
        type("myVar name_x-y")
        mapOf(
            "空格转下划线" to "myVar_name_x-y", "空格转中划线" to "myVar-name_x-y",
            "下划线转中划线" to "myVar name-x-y", "下划线转空格" to "myVar name x-y",
            "驼峰转下划线" to "my_var name_x-y", "驼峰转空格" to "my Var name_x-y",
            "转为驼峰" to "myvarNameXY", "移除空格" to "myVarname_x-y",
            "移除符号" to "myVar namexy", "中划线转下划线" to "myVar name_x_y"
        ).forEach { (label, expected) ->
            click(label)
            assertEquals(label, expected, fieldText(1))
        }
        click("  复制结果")
        // In two-box mode, copying takes the second box, which holds the last result, "myVar
        // name_x_y".
        assertEquals("myVar name_x_y", clipboardText())
    }

    @Test
    fun paragraphSpacingIndentsEachParagraph() {
        openTool("段落空格")
        click("✨ 添加段落空格")
        rule.onNodeWithText("请先输入要处理的文本").assertExists()
        type("第一段\n\n第二段")
        click("✨ 添加段落空格")
        // The blank line between paragraphs is removed, and each paragraph starts with two
        // full-width spaces.
        rule.onNodeWithText("　　第一段\n　　第二段").assertExists()
        click("📋 复制结果")
        assertEquals("　　第一段\n　　第二段", clipboardText())
    }

    @Test
    fun removeCodeCommentsFollowsTheChosenLanguage() {
        openTool("代码注释移除器")
        click("🗑️ 去除注释")
        rule.onNodeWithText("请输入需要处理的代码").assertExists()
        type("let a = 1; // note\n/* block */\nlet b = 2;")
        click("🗑️ 去除注释")
        // JavaScript is the default. The line comment goes along with the spaces before it, and
        // the block comment's line stays as an empty line, so the line count is kept.
        rule.onNodeWithText("let a = 1;\n\nlet b = 2;").assertExists()
        click("复制结果")
        assertEquals("let a = 1;\n\nlet b = 2;", clipboardText())

        click("清空")
        type("x = 1  # note\n// js")
        click("🗑️ 去除注释")
        // Under the default language, "#" is not a comment marker, so that line stays and "// js"
        // is removed.
        rule.onNodeWithText("x = 1  # note").assertExists()
        // Tapping the current language's name opens the choice, and Python is then picked from it.
        click("JavaScript / TypeScript")
        click("Python")
        click("🗑️ 去除注释")
        rule.onNodeWithText("x = 1\n// js").assertExists()
        click("清空")
        type("x = \"\"\"kept\"\"\"\n\"\"\"doc\"\"\"\ny = 1")
        click("🗑️ 去除注释")
        // The triple-quoted string assigned to x is kept, while the one standing alone is removed,
        // leaving an empty line.
        rule.onNodeWithText("x = \"\"\"kept\"\"\"\n\ny = 1").assertExists()
    }
}
