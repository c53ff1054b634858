/*
 * Lets the app start from a plain main method: JUnitCore runs the single start test. That test
 * waits for the first-launch dialog title, then prints every text found in the unmerged semantics
 * tree, one per line.
 */
package com.fenriren.writingcat

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Test
import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * The start command (README): runs the app under Robolectric, with the local services, and prints
 * the text of the screen it shows: the splash with the privacy dialog of a first launch.
 */
class AppLauncher : AppTest() {
    @Test
    fun start() {
        waitForText("服务协议与隐私政策")
        // The matcher accepts every node; nodes without a Text property add nothing, and a node
        // with several text parts prints each one.
        val texts = rule.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        texts.forEach { println(it) }
    }
}

// AppTest starts the local services and points ApiConfig at them.
fun main() {
    val result = JUnitCore.runClasses(AppLauncher::class.java)
    result.failures.forEach { println(it.trace) }
    // Exits with 0 when the test passed and 1 otherwise, after printing each failure's stack
    // trace.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
