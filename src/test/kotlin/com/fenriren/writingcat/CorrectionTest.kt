/*
 * Exercises the correction tool against the local correction service. It covers a sentence with
 * two fixes plus copying, long input split into segments, the disabled button for empty input or a
 * pending request, and the toast shown when a request fails. The expected texts are exact, so the
 * status lines and detail entries must keep their wording.
 */
package com.fenriren.writingcat

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import com.fenriren.writingcat.data.ApiConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetAddress
import java.net.ServerSocket

class CorrectionTest : AppTest() {
    @Test
    fun correctsTwoMiswritings() {
        openTool("智能纠错")
        type("请按装最新版本，以经可以使用了。")
        click("🔍 智能纠错")
        waitForText("已完成智能纠错（发现 2 处修改）")
        rule.onNodeWithText("请安装最新版本，已经可以使用了。").assertExists()
        rule.onNodeWithText("1. 按装 → 安装").assertExists()
        rule.onNodeWithText("2. 以经 → 已经").assertExists()
        click("📋 复制结果")
        assertEquals("请安装最新版本，已经可以使用了。", clipboardText())
    }

    @Test
    fun longTextIsCorrectedInSegments() {
        val filler = "今天天气很好，我们去公园散步。"
        // The filler is 15 characters, so the text is 2 + 300 + 2 + 300 + 2 = 606 characters with
        // a blank line in the middle. The expected status reports two segments, with one fix near
        // each end.
        val text = "在次" + filler.repeat(20) + "\n\n" + filler.repeat(20) + "做为"
        openTool("智能纠错")
        type(text)
        click("🔍 智能纠错")
        waitForText("已完成智能纠错（共 2 段，发现 2 处修改）")
        rule.onNodeWithText("1. 在次 → 再次").assertExists()
        rule.onNodeWithText("2. 做为 → 作为").assertExists()

        // A long line without an ending mark, where one segment ends and the next begins.
        click("🗑️ 清空内容")
        // That is 495 characters, then a 52-character line with 按装 at its centre and no sentence
        // mark, then 150 more. Expecting exactly one fix means it is neither lost nor counted
        // twice around the segment boundary.
        type(filler.repeat(33) + "\n" + "甲".repeat(25) + "按装" + "乙".repeat(25) + "\n" + filler.repeat(10))
        click("🔍 智能纠错")
        waitForText("已完成智能纠错（共 2 段，发现 1 处修改）")
        rule.onNodeWithText("1. 按装 → 安装").assertExists()
    }

    @Test
    fun emptyInputOrARunningRequestCannotBeSent() {
        openTool("智能纠错")
        rule.onNode(hasText("🔍 智能纠错") and hasClickAction()).assertIsNotEnabled()

        // A server that takes the request and never answers keeps it running.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            ApiConfig.correctionUrl = "http://127.0.0.1:${silent.localPort}/"
            type("请按装最新版本")
            click("🔍 智能纠错")
            rule.onNode(hasText("🔍 智能纠错") and hasClickAction()).assertIsNotEnabled()
        }
        // Closing the socket at the end of use ends the pending request, and the test waits for
        // the failure toast it produces.
        rule.waitUntil(10_000) { lastToast() == "网络请求失败" }
    }

    @Test
    fun failedRequestIsReported() {
        // The local services do not serve this path, so every request fails. The first input is 8
        // × 70 = 560 characters, and the second is a short one.
        ApiConfig.correctionUrl = "$servicesBaseUrl/ai/no-such-service"
        openTool("智能纠错")
        type("请按装最新版本。".repeat(70))
        click("🔍 智能纠错")
        // The test waits for any toast and then compares it, so a different message fails the
        // assertion instead of timing out.
        rule.waitUntil(10_000) { lastToast() != null }
        assertEquals("网络请求失败", lastToast())

        click("🗑️ 清空内容")
        type("请按装最新版本")
        click("🔍 智能纠错")
        rule.waitUntil(10_000) { lastToast() == "网络请求失败" }
    }
}
