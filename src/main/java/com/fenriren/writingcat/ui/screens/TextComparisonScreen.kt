/*
 * Lets the user enter two texts, splits each into tokens, measures how many tokens they share, and
 * shows the rate alongside both texts with shared tokens highlighted. TextComparisonScreen keeps
 * every input and result in remembered state holders and passes those same holders to onCompareTap
 * and onClearTap, which overwrite them so Compose redraws. A successful comparison tokenizes with
 * tokenizeText, counts overlap with findDuplicateWords, builds highlight segments with
 * generateHighlightedSegments, then bumps compareTrigger so a LaunchedEffect scrolls down to the
 * result card. Clearing resets the same holders but leaves compareTrigger alone, so it never
 * scrolls.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.components.CardContainer
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.Spacing

/**
 * All state lives in plain remember holders, so it survives recomposition but is rebuilt empty if
 * the composition is recreated; the handlers below are the only writers of the result values.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextComparisonScreen(navController: NavController) {
    val isDarkMode = isSystemInDarkTheme()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // 状态管理
    val text1 = remember { mutableStateOf("") }
    val text2 = remember { mutableStateOf("") }
    val showResult = remember { mutableStateOf(false) }
    // Holds the rate as a percentage truncated to two decimals, such as 66.66 rather than 0.6667,
    // as written by onCompareTap.
    val similarity = remember { mutableStateOf(0.0) }
    val text1WordCount = remember { mutableStateOf(0) }
    val text2WordCount = remember { mutableStateOf(0) }
    val duplicateWordCount = remember { mutableStateOf(0) }
    val highlightedText1 = remember { mutableStateOf<List<HighlightedSegment>>(emptyList()) }
    val highlightedText2 = remember { mutableStateOf<List<HighlightedSegment>>(emptyList()) }

    // 比较触发计数器（用于触发滚动）
    val compareTrigger = remember { mutableIntStateOf(0) }

    // The same ScrollState drives the Column's verticalScroll and is read by scrollToResult, so
    // the effect moves exactly this column.
    val scrollState = rememberScrollState()

    // Both lambdas capture the state holder objects rather than their current values, so each tap
    // reads whatever text is in the fields at that moment.
    val onCompare = {
        onCompareTap(
            context, text1, text2, showResult, similarity,
            text1WordCount, text2WordCount, duplicateWordCount,
            highlightedText1, highlightedText2, compareTrigger
        )
    }

    val onClear = {
        onClearTap(
            context, text1, text2, showResult, similarity,
            text1WordCount, text2WordCount, duplicateWordCount,
            highlightedText1, highlightedText2
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { TextComparisonTitle() },
                navigationIcon = { BackButtonContent(navController).Content() },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White,
                    navigationIconContentColor = if (isDarkMode) Color.White else Color.Black,
                    titleContentColor = if (isDarkMode) Color.White else Color.Black
                )
            )
        }
    ) { paddingValues ->
        // 当比较结果更新时，自动滚动到结果区域
        LaunchedEffect(compareTrigger.intValue) {
            // The effect restarts whenever compareTrigger changes; it also runs once on first
            // composition with the counter at 0, when showResult is false, so nothing scrolls
            // then.
            scrollToResult(scrollState, showResult)
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkMode) Color(0xFF121212) else AppColors.background)
                .padding(paddingValues)
                .verticalScroll(scrollState)
                .pointerInput(Unit) {
                    // The tap detector sits on the whole scrolling column, so a tap on empty space
                    // passes the focus manager and keyboard controller captured at composition to
                    // clearFocusOnTap.
                    detectTapGestures {
                        clearFocusOnTap(focusManager, keyboardController)
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CardContainer(
                modifier = Modifier.padding(Spacing.lg.dp)
            ) {
                // Only the first field gets the "原文" label argument; the second field at the VS
                // divider below is built without one.
                Text2FieldContent(isDarkMode, text1, "原文")(this)
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Spacing.sm.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                HorizontalDivider(
                    modifier = Modifier.width(80.dp),
                    color = AppColors.primary
                )

                Text(
                    text = "VS",
                    modifier = Modifier.padding(horizontal = Spacing.lg.dp),
                    color = AppColors.primary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                HorizontalDivider(
                    modifier = Modifier.width(80.dp),
                    color = AppColors.primary
                )
            }

            CardContainer(
                modifier = Modifier.padding(horizontal = Spacing.lg.dp)
            ) {
                Text2FieldContent(isDarkMode, text2)(this)
            }

            val hintColor = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Spacing.lg.dp)
                    .background(
                        if (isDarkMode) AppColors.primary.copy(alpha = 0.1f) else Color(
                            0xFFF0F5FF
                        ),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(Spacing.md.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "支持中英文混合文本智能分词，比较后高亮显示重复内容，并计算准确的重复率。",
                    color = hintColor,
                    fontSize = 13.sp
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Spacing.lg.dp),
                horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp),
                verticalAlignment = Alignment.Top
            ) {
                PrimaryButton(
                    text = "🔍 开始比对",
                    onClick = onCompare,
                    modifier = Modifier.weight(1f)
                )

                SecondaryButton(
                    text = "🗑️ 清空内容",
                    onClick = onClear,
                    modifier = Modifier.weight(1f)
                )
            }

            // The result card exists only after a comparison has succeeded and disappears again
            // when clearing sets showResult back to false.
            if (showResult.value) {
                Spacer(modifier = Modifier.height(Spacing.lg.dp))

                CardContainer(
                    modifier = Modifier.padding(horizontal = Spacing.lg.dp)
                ) {
                    with(
                        TextComparisonCardContent(
                            isDarkMode, similarity, text1WordCount, text2WordCount,
                            duplicateWordCount, highlightedText1, highlightedText2
                        )
                    ) { Content() }
                }
            }

            Spacer(modifier = Modifier.height(Spacing.xxl.dp))
        }
    }
}

/**
 * 分词：中日韩字符逐字成词，连续字母或数字成一个词，标点单独成词，忽略空白
 */
private fun tokenizeText(text: String): List<String> {
    // Tokens come out in the same order as they appear in the text, which
    // generateHighlightedSegments relies on when it searches for each one left to right; e.g. "Hi,
    // 世界 42" gives [Hi, ",", 世, 界, 42].
    val tokens = mutableListOf<String>()
    val buffer = StringBuilder()

    for (char in text) {
        when {
            // 处理中文字符 - 每个中文字符作为单独的词
            isChineseChar(char) -> {
                // The pending letter run is flushed before the CJK character, so "ab中" yields "ab"
                // then "中" instead of merging them; isChineseChar is tested before isLetterOrDigit
                // because these characters also count as letters.
                if (buffer.isNotEmpty()) {
                    tokens.add(buffer.toString())
                    buffer.clear()
                }
                tokens.add(char.toString())
            }

            // 处理字母和数字 - 连续字母或数字作为一个词
            char.isLetterOrDigit() -> {
                // Letters and digits outside the isChineseChar ranges, such as Latin, accented or
                // Cyrillic characters, keep joining one run, so "café2" stays a single token.
                buffer.append(char)
            }

            // 处理其他字符（标点符号、空格等）
            else -> {
                if (buffer.isNotEmpty()) {
                    tokens.add(buffer.toString())
                    buffer.clear()
                }
                // 标点符号单独作为词，但空格不单独计算
                if (!char.isWhitespace()) {
                    tokens.add(char.toString())
                }
            }
        }
    }

    // 添加剩余的缓冲区内容
    if (buffer.isNotEmpty()) {
        tokens.add(buffer.toString())
    }

    return tokens.filter { it.isNotBlank() }
}

/**
 * 计算词频统计
 */
private fun getWordFrequency(words: List<String>): Map<String, Int> {
    // Keys are exact strings, so "The" and "the" are counted as different words.
    return words.groupingBy { it }.eachCount()
}

/**
 * 查找重复词语及其数量
 */
private fun findDuplicateWords(words1: List<String>, words2: List<String>): Pair<Set<String>, Int> {
    val freq1 = getWordFrequency(words1)
    val freq2 = getWordFrequency(words2)

    // Each shared token counts as many times as its smaller frequency: "的" three times in the
    // first text and twice in the second adds 2, and a token found in only one text adds nothing.
    val duplicateKeys = freq1.keys.intersect(freq2.keys)
    val duplicateCount = duplicateKeys.sumOf { word ->
        minOf(freq1[word] ?: 0, freq2[word] ?: 0)
    }

    return Pair(duplicateKeys, duplicateCount)
}

/**
 * 生成高亮显示的文本片段
 */
private fun generateHighlightedSegments(
    text: String,
    duplicateWords: Set<String>
): List<HighlightedSegment> {
    // The text is tokenized again and walked with lastIndex, so the characters between tokens
    // (whitespace) come back as unhighlighted segments and joining all segments rebuilds the
    // original text; e.g. "ab cd" gives ab, " ", cd.
    val tokens = tokenizeText(text)
    val segments = mutableListOf<HighlightedSegment>()
    var lastIndex = 0

    for (token in tokens) {
        val index = text.indexOf(token, lastIndex)
        // A token not found at or after lastIndex is skipped without moving lastIndex.
        if (index != -1) {
            // 添加未匹配的部分
            if (index > lastIndex) {
                segments.add(
                    HighlightedSegment(
                        text = text.substring(lastIndex, index),
                        isHighlighted = false
                    )
                )
            }

            // 添加匹配的部分
            val isHighlighted = duplicateWords.contains(token)
            segments.add(
                HighlightedSegment(
                    text = token,
                    isHighlighted = isHighlighted
                )
            )

            lastIndex = index + token.length
        }
    }

    // 添加剩余的部分
    if (lastIndex < text.length) {
        segments.add(
            HighlightedSegment(
                text = text.substring(lastIndex),
                isHighlighted = false
            )
        )
    }

    return segments
}

/**
 * 执行文本比较的核心逻辑
 */
private fun onCompareTap(
    context: Context,
    text1: MutableState<String>,
    text2: MutableState<String>,
    showResult: MutableState<Boolean>,
    similarity: MutableState<Double>,
    text1WordCount: MutableState<Int>,
    text2WordCount: MutableState<Int>,
    duplicateWordCount: MutableState<Int>,
    highlightedText1: MutableState<List<HighlightedSegment>>,
    highlightedText2: MutableState<List<HighlightedSegment>>,
    compareTrigger: MutableIntState
) {
    // This check runs before tokenizing, so whitespace-only input is rejected with a toast and the
    // earlier results stay on screen.
    if (text1.value.isBlank() || text2.value.isBlank()) {
        Toast.makeText(context, "请输入两段文本进行比对", Toast.LENGTH_SHORT).show()
        return
    }

    // 智能分词
    val tokens1 = tokenizeText(text1.value)
    val tokens2 = tokenizeText(text2.value)

    // 长度限制检查
    if (tokens1.size > 10000 || tokens2.size > 10000) {
        Toast.makeText(context, "文本过长，请输入较短的文本", Toast.LENGTH_SHORT).show()
        return
    }

    // 查找重复词语及其数量
    val (duplicateWords, duplicateCount) = findDuplicateWords(tokens1, tokens2)

    // 计算相似度（重复率）
    val similarityValue = if (tokens1.isEmpty() && tokens2.isEmpty()) {
        1.0
    } else if (tokens1.isEmpty() || tokens2.isEmpty()) {
        0.0
    } else {
        // The rate is twice the shared count divided by the total token count, e.g. 4 and 2 tokens
        // sharing 2 gives 2*2/6 = 0.6667, and identical texts give 1.0.
        duplicateCount * 2.0 / (tokens1.size + tokens2.size)
    }

    // 更新状态
    showResult.value = true
    // Multiplying by 10000 and dividing by 100.0 truncates instead of rounding: 0.66666 becomes
    // 6666 and then 66.66.
    similarity.value = (similarityValue * 10000).toInt() / 100.0
    text1WordCount.value = tokens1.size
    text2WordCount.value = tokens2.size
    duplicateWordCount.value = duplicateCount
    // Both texts are highlighted against the same shared-token set, so a token highlighted in one
    // text is also highlighted everywhere it appears in the other.
    highlightedText1.value = generateHighlightedSegments(text1.value, duplicateWords)
    highlightedText2.value = generateHighlightedSegments(text2.value, duplicateWords)

    // 触发滚动
    compareTrigger.intValue++
    Toast.makeText(context, "比对完成", Toast.LENGTH_SHORT).show()
}

/**
 * 清空所有输入和结果
 */
private fun onClearTap(
    context: Context,
    text1: MutableState<String>,
    text2: MutableState<String>,
    showResult: MutableState<Boolean>,
    similarity: MutableState<Double>,
    text1WordCount: MutableState<Int>,
    text2WordCount: MutableState<Int>,
    duplicateWordCount: MutableState<Int>,
    highlightedText1: MutableState<List<HighlightedSegment>>,
    highlightedText2: MutableState<List<HighlightedSegment>>
) {
    // Every holder goes back to its initial value, but compareTrigger is not passed in or reset,
    // so the scroll effect does not restart.
    text1.value = ""
    text2.value = ""
    showResult.value = false
    similarity.value = 0.0
    text1WordCount.value = 0
    text2WordCount.value = 0
    duplicateWordCount.value = 0
    highlightedText1.value = emptyList()
    highlightedText2.value = emptyList()

    Toast.makeText(context, "内容已清空", Toast.LENGTH_SHORT).show()
}

// 中日韩字符判断（CJK 统一汉字、扩展 A、平假名/片假名、韩文音节）
private fun isChineseChar(char: Char): Boolean {
    return (char in '\u4e00'..'\u9fff') ||
            (char in '\u3400'..'\u4dbf') ||
            (char in '\u3040'..'\u30ff') ||
            (char in '\uac00'..'\ud7af')
}

@Composable
private fun TextComparisonTitle() {
    // The title text is the same in light and dark mode; its colour comes from the TopAppBar
    // colors set in TextComparisonScreen.
    Text("文本比对", fontWeight = FontWeight.SemiBold)
}

// 比对完成后滚动到页面底部的结果区域
private suspend fun scrollToResult(scrollState: ScrollState, showResult: MutableState<Boolean>) {
    // The scroll goes to maxValue, the bottom of the column, where the result card sits just above
    // the final spacer; it is skipped while no result is shown.
    if (showResult.value) {
        scrollState.animateScrollTo(scrollState.maxValue)
    }
}
