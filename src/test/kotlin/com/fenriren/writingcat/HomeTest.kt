/*
 * Drives the home flow from a fresh launch: storing consent in shared preferences, the
 * disagree-and-exit path, and opening a document link from the consent dialog in the WebView route
 * and coming back. It also covers the greeting and warning banner, the category tabs, and opening
 * every configured tool and returning from it. Saved choices are checked by finishing the activity
 * and launching a new one, so the next screen depends on stored values rather than on state held
 * in memory.
 */
package com.fenriren.writingcat

import android.content.Context
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.fenriren.writingcat.data.ToolCategory
import com.fenriren.writingcat.data.ToolConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    private fun relaunch() {
        rule.activity.finish()
        // Preferences live in app storage, not in the activity, so the new instance sees what the
        // old one saved.
        ActivityScenario.launch(MainActivity::class.java)
    }

    @Test
    fun agreeingIsStoredAndLaterLaunchesGoHome() {
        agreeAndGoHome()
        val prefs = rule.activity.getSharedPreferences("appPreferences", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("privacyAgreed", false))
        // The splash is gone from the back stack: back from home leaves the app.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(rule.activity.isFinishing)

        relaunch()
        waitForText("全部")
        rule.onAllNodesWithText("服务协议与隐私政策").assertCountEquals(0)
    }

    @Test
    fun disagreeThenExitFinishesTheActivity() {
        click("不同意")
        waitForText("温馨提示")
        click("退出")
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun documentLinkOpensItsPageAndBackReturns() {
        waitForText("服务协议与隐私政策")
        clickLink("《隐私政策》")
        waitForText("隐私政策")
        rule.onNodeWithText("隐私政策").assertIsDisplayed()
        val webView = findWebView(rule.activity.window.decorView)!!
        // Checks the address the shadow recorded for loadUrl, which shows that the route decoded
        // the url argument back to its plain form.
        assertEquals("https://docs.sample-vendor.example/app/privacy-policy.html", shadowOf(webView).lastLoadedUrl)

        rule.onNodeWithContentDescription("Back").performClick()
        waitForText("服务协议与隐私政策")
    }

    @Test
    fun homeGreetsWarnsAndOpensTools() {
        agreeAndGoHome()
        val greetings = listOf("夜深了", "早上好", "上午好", "中午好", "下午好", "傍晚好", "晚上好")
        // Passes whatever the hour, as long as exactly one greeting is chosen; a single run checks
        // only the current hour's range.
        assertEquals(1, greetings.count { rule.onAllNodesWithText(it, substring = true).fetchSemanticsNodes().isNotEmpty() })

        click("禁止提交涉密内容，共建绿色网络")
        waitForText("我知道了")
        click("我知道了")
        rule.onAllNodesWithText("我知道了").assertCountEquals(0)

        click("字数统计")
        waitForText("输入文本")
        rule.onNodeWithContentDescription("返回").performClick()
        waitForText("全部")
    }

    @Test
    fun everyToolOpensAndItsTopBarLeadsBack() {
        agreeAndGoHome()
        ToolConfig.tools.forEach { tool ->
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(tool.title))
            rule.onNode(hasText(tool.title) and hasClickAction()).performClick()
            rule.waitForIdle()
            // The absence of "全部" shows that the home screen was replaced by the tool.
            rule.onAllNodesWithText("全部").assertCountEquals(0)
            // The navigation icon is the top-left control of the screen.
            val back = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                .minBy { it.boundsInRoot.top * 10_000 + it.boundsInRoot.left }
            // Matching by semantics id reaches that exact node even when it has no text or
            // description.
            rule.onNode(SemanticsMatcher("node ${back.id}") { it.id == back.id }).performClick()
            waitForText("全部")
        }
    }

    @Test
    fun closedBannerStaysClosedAfterRelaunch() {
        agreeAndGoHome()
        rule.onNodeWithContentDescription("关闭").performClick()
        rule.waitForIdle()
        rule.onAllNodesWithText("禁止提交涉密内容，共建绿色网络").assertCountEquals(0)

        relaunch()
        waitForText("全部")
        rule.onAllNodesWithText("禁止提交涉密内容，共建绿色网络").assertCountEquals(0)
    }

    @Test
    fun categoryTabShowsOnlyItsToolsWithItsCount() {
        agreeAndGoHome()
        val category = ToolCategory.CONVERT
        val tools = ToolConfig.getToolsByCategory(category)
        rule.onNode(hasText(category.title) and hasClickAction()).performClick()
        rule.waitForIdle()
        // The tab's clickable node carries both its title and its count, for example "格式转换" with
        // "5".
        rule.onNode(hasText(category.title) and hasClickAction() and hasText("${tools.size}")).assertIsDisplayed()
        ToolConfig.tools.forEach { tool ->
            rule.onAllNodesWithText(tool.title).assertCountEquals(if (tool.category == category) 1 else 0)
        }
    }

    // Taps the middle of a link inside a text.
    private fun clickLink(link: String) {
        // The link is part of a longer text, so a tap at the node's centre could miss it; the text
        // layout gives the link's position instead.
        val node = rule.onNodeWithText(link, substring = true)
        val layouts = mutableListOf<TextLayoutResult>()
        node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        // "《隐私政策》" has 6 characters, so the tapped box is the character 3 places after the link's
        // start.
        val box = layouts[0].getBoundingBox(layouts[0].layoutInput.text.text.indexOf(link) + link.length / 2)
        node.performTouchInput { click(box.center) }
        rule.waitForIdle()
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null when there
     * is none.
     */
    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
