/*
 * Checks the start sequence: the app title on the splash screen, then the service agreement and
 * privacy dialog, then, after agreeing, tool entries on the home screen.
 */
package com.fenriren.writingcat

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun splashThenPrivacyDialogThenHomeWithTools() {
        rule.onNodeWithText("工具喵").assertIsDisplayed()
        waitForText("服务协议与隐私政策")
        agreeAndGoHome()
        rule.onNodeWithText("字数统计").assertIsDisplayed()
        rule.onNodeWithText("文本比对").assertIsDisplayed()
    }
}
