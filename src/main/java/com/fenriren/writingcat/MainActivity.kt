/*
 * Runs the whole app in one activity that picks a Material color scheme from the system dark
 * setting and draws a navigation graph starting at the splash route. The graph has four routes:
 * splash, home, a generic tool route and a webview route. For the tool route, ToolScreen turns the
 * code argument into one screen per tool. For the webview route, the title and url arguments are
 * decoded before they reach WebViewScreen. Every screen gets the same NavController and moves
 * between routes only through it.
 */
package com.fenriren.writingcat

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.fenriren.writingcat.ui.screens.ChainDeduplicatorScreen
import com.fenriren.writingcat.ui.screens.CountDuplicatesScreen
import com.fenriren.writingcat.ui.screens.HomeScreen
import com.fenriren.writingcat.ui.screens.IntelligentErrorCorrectionScreen
import com.fenriren.writingcat.ui.screens.LetterCaseConverterScreen
import com.fenriren.writingcat.ui.screens.LunarToGregorianScreen
import com.fenriren.writingcat.ui.screens.ParagraphSpacingScreen
import com.fenriren.writingcat.ui.screens.RemoveCodeCommentsScreen
import com.fenriren.writingcat.ui.screens.RmbCapitalizationConverterScreen
import com.fenriren.writingcat.ui.screens.SimplifiedTraditionalScreen
import com.fenriren.writingcat.ui.screens.SpecialSymbolsScreen
import com.fenriren.writingcat.ui.screens.SplashScreen
import com.fenriren.writingcat.ui.screens.TextComparisonScreen
import com.fenriren.writingcat.ui.screens.WebViewScreen
import com.fenriren.writingcat.ui.screens.WordCountScreen
import java.net.URLDecoder

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The scheme follows the system setting each time this content composes; no in-app
            // theme choice is consulted.
            MaterialTheme(colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()) {
                WritingCatNavHost()
            }
        }
    }
}

@Composable
fun WritingCatNavHost() {
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = "splash") {
        composable("splash") { SplashScreen(navController) }
        composable("home") { HomeScreen(navController) }
        // A missing argument becomes an empty string, which matches no branch in ToolScreen, so
        // the route then shows nothing.
        composable("tool/{code}") { entry ->
            ToolScreen(navController, entry.arguments?.getString("code").orEmpty())
        }
        // 标题与地址由 URLEncoder 编码（空格为 '+'），这里按同样的方式解码
        composable("webview/{title}/{url}") { entry ->
            WebViewScreen(
                navController,
                URLDecoder.decode(entry.arguments?.getString("title").orEmpty(), "UTF-8"),
                URLDecoder.decode(entry.arguments?.getString("url").orEmpty(), "UTF-8")
            )
        }
    }
}

// 路由 tool/{code} 对应 ToolConfig 中各工具的 code
@Composable
private fun ToolScreen(navController: NavController, code: String) {
    // Each branch key must equal a code in ToolConfig.tools. HomeTest opens every configured tool
    // and expects a different screen each time, so a tool added there needs a branch here. Any
    // other code draws nothing and raises no error.
    when (code) {
        "word_count" -> WordCountScreen(navController)
        "text_comparison" -> TextComparisonScreen(navController)
        "chain_deduplicator" -> ChainDeduplicatorScreen(navController)
        "count_duplicates" -> CountDuplicatesScreen(navController)
        "paragraph_spacing" -> ParagraphSpacingScreen(navController)
        "special_symbols" -> SpecialSymbolsScreen(navController)
        "letter_case" -> LetterCaseConverterScreen(navController)
        "rmb_capitalization" -> RmbCapitalizationConverterScreen(navController)
        "simplified_traditional" -> SimplifiedTraditionalScreen(navController)
        "lunar_to_gregorian" -> LunarToGregorianScreen(navController)
        "error_correction" -> IntelligentErrorCorrectionScreen(navController)
        "remove_code_comments" -> RemoveCodeCommentsScreen(navController)
    }
}
