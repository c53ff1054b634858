/*
 * A Compose screen where the user enters text, taps a button to get character, word, paragraph and
 * line counts, and sees them as a grid of cards. WordCountScreen holds all state in three
 * remembered values: the input, the last result and whether to show it. The input card sends edits
 * and button taps back through callbacks. onCountTap runs calculateStatistics and reveals the
 * results card, and onClearTap resets all three values. WordCountInput and WordCountStatistics
 * keep no state of their own and only draw what they are passed.
 */
package com.fenriren.writingcat.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.components.CardContainer
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.components.SectionTitle
import com.fenriren.writingcat.ui.components.StatCard
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.Spacing

/**
 * 字数统计屏幕
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WordCountScreen(navController: NavController) {
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // 状态管理
    var inputText by remember { mutableStateOf("") }
    // The default result stands until the first successful count, and showResult keeps the results
    // card hidden until then.
    var statistics by remember { mutableStateOf(StatisticsResult()) }
    var showResult by remember { mutableStateOf(false) }

    // Each count is a separate regex pass, so one character can land in several categories. For
    // "Hi 你好\n\n42!" this gives 10 total chars, 2 Chinese, 1 English word, 2 digits, 1 symbol, 3
    // whitespace, 2 paragraphs, 3 lines, and pure text 2+2+2=6.
    fun calculateStatistics(text: String): StatisticsResult {
        // Empty text returns the all-default result without running any regex.
        if (text.isEmpty()) return StatisticsResult()

        // 正则表达式定义
        val chineseRegex = "[\\u4e00-\\u9fff\\u3400-\\u4dbf]".toRegex()
        // Matches runs of ASCII letters, so "don't" counts as two words, "don" and "t".
        val englishRegex = "[a-zA-Z]+".toRegex()
        // Without the Unicode flag, Java's \d matches only ASCII 0-9, and each digit counts once.
        val numberRegex = "\\d".toRegex()
        val symbolRegex = "[\\p{Punct}\\u3000-\\u303f\\uff00-\\uffef]".toRegex()
        val whitespaceRegex = "\\s".toRegex()
        // The greedy \s* can swallow more newlines, so three or more newlines in a row still form
        // a single paragraph break.
        val paragraphRegex = "\n\\s*\n".toRegex()

        // 计算各项统计
        val chineseCount = chineseRegex.findAll(text).count()
        // This is the number of letter runs; pure text chars separately sums the run lengths, so
        // "Hi" adds 1 here and 2 there.
        val englishWords = englishRegex.findAll(text).count()
        val numberCount = numberRegex.findAll(text).count()
        val symbolCount = symbolRegex.findAll(text).count()
        // Newlines match \s, so they are counted as whitespace as well as setting lines and
        // paragraphs.
        val spaceCount = whitespaceRegex.findAll(text).count()

        // 段落数计算（连续两个或以上换行符视为分段）
        val paragraphCount = text.split(paragraphRegex).filter { it.isNotBlank() }.size

        // 基本字符数：中文字符 + 英文字母 + 阿拉伯数字
        val charCount = chineseCount + englishRegex.findAll(text).sumOf { it.value.length } + numberCount

        // 总字符数
        val totalCharCount = text.length

        // 换行数计算
        val lineCount = if (text.isEmpty()) 0 else text.split("\n").size

        // lines is split("\n").size, which is one more than the number of newlines, so a trailing
        // newline adds an empty last line.
        return StatisticsResult(
            totalChars = totalCharCount,
            pureTextChars = charCount,
            chineseChars = chineseCount,
            englishWords = englishWords,
            numbers = numberCount,
            punctuation = symbolCount,
            spaces = spaceCount,
            paragraphs = paragraphCount,
            lines = lineCount
        )
    }

    // Text made only of whitespace is rejected with a toast, and the previous result stays on
    // screen.
    fun onCountTap() {
        if (inputText.isBlank()) {
            Toast.makeText(context, "请输入需要统计的文本", Toast.LENGTH_SHORT).show()
            return
        }

        // The new result is stored before the card is shown, and both writes land before the next
        // recomposition.
        statistics = calculateStatistics(inputText)
        showResult = true
        Toast.makeText(context, "统计完成", Toast.LENGTH_SHORT).show()
    }

    // Resetting showResult removes the results card, not just its numbers.
    fun onClearTap() {
        inputText = ""
        statistics = StatisticsResult()
        showResult = false
        Toast.makeText(context, "内容已清空", Toast.LENGTH_SHORT).show()
    }

    // The top bar colours are picked from isDarkMode rather than the theme, so they follow the
    // system dark setting directly.
    Scaffold(
        topBar = {
            val containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White
            val titleColor = if (isDarkMode) Color.White else Color.Black
            TopAppBar(
                title = { Text("字数统计") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = containerColor,
                    titleContentColor = titleColor,
                    navigationIconContentColor = if (isDarkMode) Color.White else Color.Black
                )
            )
        }
    ) { innerPadding ->

        // 主要内容区域 - 可滚动
        val scrollState = rememberScrollState()
        // The background comes before padding(innerPadding) so it also fills the inset area.
        // Scrolling is applied after the padding, so the scroll viewport stays inside the bar's
        // insets.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkMode) Color(0xFF121212) else AppColors.background)
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .pointerInput(Unit) {
                    // With the key set to Unit, this handler is installed once and keeps the
                    // focusManager and keyboardController from the first composition.
                    detectTapToHideKeyboard(
                        focusManager = focusManager,
                        keyboardController = keyboardController
                    )
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CardContainer(
                modifier = Modifier.padding(Spacing.lg.dp)
            ) {
                // The lambdas call the local functions, so button taps read and write the screen's
                // remembered state.
                WordCountInput(
                    isDarkMode = isDarkMode,
                    inputText = inputText,
                    onInputTextChange = { inputText = it },
                    onCountTap = { onCountTap() },
                    onClearTap = { onClearTap() }
                )
            }

            // 统计结果区域
            if (showResult) {
                // The results card exists only while showResult is true.
                CardContainer(
                    modifier = Modifier.padding(horizontal = Spacing.lg.dp)
                ) {
                    WordCountStatistics(statistics = statistics)
                }
            }

            // 底部间距
            Spacer(modifier = Modifier.height(Spacing.xxl.dp))
        }
    }
}

/**
 * A stateless input block declared on ColumnScope. It emits a title, a field fixed at 200dp tall,
 * and two buttons that share the row through weight(1f).
 */
@Composable
private fun ColumnScope.WordCountInput(
    isDarkMode: Boolean,
    inputText: String,
    onInputTextChange: (String) -> Unit,
    onCountTap: () -> Unit,
    onClearTap: () -> Unit
) {
    SectionTitle(icon = "📝", title = "输入文本")
    OutlinedTextField(
        value = inputText,
        onValueChange = onInputTextChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        placeholder = {
            Text("请输入或粘贴需要统计的文本", color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary)
        }
    )
    Spacer(modifier = Modifier.height(Spacing.lg.dp))
    // Giving both buttons weight(1f) splits the row width equally after the lg spacing.
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp)) {
        PrimaryButton(text = "📊 统计", onClick = onCountTap, modifier = Modifier.weight(1f))
        SecondaryButton(text = "🗑️ 清空内容", onClick = onClearTap, modifier = Modifier.weight(1f))
    }
}

@Composable
private fun ColumnScope.WordCountStatistics(statistics: StatisticsResult) {
    SectionTitle(icon = "📈", title = "统计结果", color = AppColors.success)
    // Pairs are listed in display order, and the value comes first so the lambda below can
    // destructure it.
    val figures = listOf(
        statistics.totalChars to "总字符数",
        statistics.pureTextChars to "字数(不含符号)",
        statistics.chineseChars to "中文字符",
        statistics.englishWords to "英文单词",
        statistics.numbers to "数字",
        statistics.punctuation to "标点符号",
        statistics.spaces to "空白字符",
        statistics.paragraphs to "段落数",
        statistics.lines to "行数"
    )
    // The nine entries make three rows of three. A shorter final chunk would spread its cards
    // wider, because each card takes an equal weight of its own row.
    figures.chunked(3).forEach { row ->
        Row(
            modifier = Modifier.padding(bottom = Spacing.sm.dp),
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm.dp)
        ) {
            row.forEach { (value, label) ->
                StatCard(value = value.toString(), label = label, modifier = Modifier.weight(1f))
            }
        }
    }
}
