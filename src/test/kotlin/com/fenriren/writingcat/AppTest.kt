package com.fenriren.writingcat

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.fenriren.writingcat.data.ApiConfig
import com.fenriren.writingcat.stubs.LocalServices
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app as it starts for a user (MainActivity, splash, consent) and helps a test reach a
 * tool through the home screen. The local services run once for all tests.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    fun waitForText(text: String, substring: Boolean = false, timeout: Long = 10_000) {
        rule.waitUntil(timeout) {
            rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Agrees in the first-launch privacy dialog and waits for the home screen. */
    fun agreeAndGoHome() {
        waitForText("同意")
        rule.onNodeWithText("同意").performClick()
        waitForText("全部")
    }

    /** From a fresh start: consent, then the home card with this title. */
    fun openTool(title: String) {
        agreeAndGoHome()
        rule.onNode(hasScrollAction() and SemanticsMatcher.keyIsDefined(androidx.compose.ui.semantics.SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(hasText(title))
        rule.onNodeWithText(title).performClick()
        rule.waitForIdle()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    companion object {
        private val services = LocalServices.start().also { server ->
            val base = LocalServices.baseUrl(server)
            ApiConfig.dateConvertUrl = base + LocalServices.DATE_PATH
            ApiConfig.correctionUrl = base + LocalServices.CORRECTION_PATH
        }

        val servicesBaseUrl: String get() = LocalServices.baseUrl(services)
    }
}
