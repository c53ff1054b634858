/*
 * Serves as the base of the Robolectric UI tests: each test gets a fresh MainActivity from the
 * compose rule, on a screen 1200dp tall, with AnyThreadToast in place of the usual toast shadow.
 * Helpers wait for text, type into and read fields by index, click by label, and read the latest
 * toast and the clipboard. The local services start when the companion object loads. Before every
 * test, ApiConfig is reset to them, which undoes any URL a previous test changed.
 */
package com.fenriren.writingcat

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.fenriren.writingcat.data.ApiConfig
import com.fenriren.writingcat.stubs.LocalServices
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app as it starts for a user (MainActivity, splash, consent) and helps a test reach a
 * tool through the home screen. The local services run once for all tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp", shadows = [AnyThreadToast::class])
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    fun waitForText(text: String, substring: Boolean = false, timeout: Long = 10_000) {
        // Polls until at least one node with the text exists; waitUntil throws once the timeout,
        // 10 seconds by default, runs out.
        rule.waitUntil(timeout) {
            rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Agrees in the first-launch privacy dialog and waits for the home screen. */
    fun agreeAndGoHome() {
        waitForText("同意")
        rule.onNodeWithText("同意").performClick()
        // Tests treat "全部" as proof that the home screen is showing; HomeTest checks that it is
        // absent on every tool screen.
        waitForText("全部")
    }

    /** From a fresh start: consent, then the home card with this title. */
    fun openTool(title: String) {
        agreeAndGoHome()
        // The home list scrolls, so the card is brought into view first. onNode then throws unless
        // exactly one clickable node has that title.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        rule.onNode(hasText(title) and hasClickAction()).performClick()
        rule.waitForIdle()
    }

    /**
     * Returns null until a toast is shown. Request results arrive later, so tests poll this value
     * instead of reading it once.
     */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Types into the index-th editable text field on screen. */
    fun type(text: String, index: Int = 0) {
        // The index counts editable fields in tree order, the same order fieldText uses, so index
        // 1 is the second field, where several tools put their result.
        rule.onAllNodes(hasSetTextAction())[index].performTextInput(text)
    }

    fun click(text: String, substring: Boolean = false) {
        val node = rule.onNode(hasText(text, substring = substring) and hasClickAction())
        // The scroll fails when no scrollable ancestor exists; the failure is ignored so fixed
        // controls such as top-bar buttons can be clicked too.
        runCatching { node.performScrollTo() } // only where a scrolling parent holds it
        node.performClick()
        // Waiting for idle lets the click's recomposition finish. Network results can still come
        // later, which is why tests also wait for text or toasts.
        rule.waitForIdle()
    }

    /**
     * Only nodes that define EditableText count here; an index past the last field makes the
     * lookup throw.
     */
    fun fieldText(index: Int = 0): String =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))[index]
            .fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    fun clipboardText(): String? {
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Gives null when the clipboard is empty; only the first item's text is read.
        return clipboard.primaryClip?.getItemAt(0)?.text?.toString()
    }

    /** Each test starts with the app pointed at the local services; a test may point it elsewhere. */
    @Before
    fun pointAtLocalServices() {
        ApiConfig.dateConvertUrl = servicesBaseUrl + LocalServices.DATE_PATH
        ApiConfig.correctionUrl = servicesBaseUrl + LocalServices.CORRECTION_PATH
    }

    companion object {
        /**
         * The handle is kept only to derive the base URL; nothing here stops the services.
         */
        private val services = LocalServices.start()

        /**
         * A getter, so the address is derived from the handle on every read.
         */
        val servicesBaseUrl: String get() = LocalServices.baseUrl(services)
    }
}
