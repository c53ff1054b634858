/*
 * Lets the user paste a list with one entry per line, then removes entries whose text repeats once
 * any leading "N." numbering is stripped, keeping the first full line of each. All state lives in
 * remember-backed Compose variables inside ChainDeduplicatorScreen, and the nested local functions
 * read and write those variables directly. Typed text flows through onInputChange into
 * originalText. The process button runs handleButtonPress and then performDeduplication, which
 * fills deduplicatedText, duplicateItems and the three counters and finally sets showResults. Each
 * card below the buttons is gated on showResults plus its own data, clearContent puts every value
 * back to its initial state, and handleCopy sends deduplicatedText to the clipboard.
 */
package com.fenriren.writingcat.ui.screens

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.FindInPage
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.PlaylistAdd
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.components.ErrorCard
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.Emerald50
import com.fenriren.writingcat.ui.theme.Spacing
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 接龙去重Screen
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChainDeduplicatorScreen(
    navController: NavController
) {
  // The context is used only by showToast to build the Toast.
  val context = LocalContext.current
  // This follows the system dark setting rather than an app theme flag, and every hard-coded
  // colour choice below branches on it.
  val isDarkMode = isSystemInDarkTheme()
  val focusManager = LocalFocusManager.current
  // The keyboard controller can be null, which is why the tap handler calls hide() through a safe
  // call.
  val keyboardController = LocalSoftwareKeyboardController.current
  val clipboardManager = LocalClipboardManager.current
  val haptic = LocalHapticFeedback.current
  // This scope is tied to the composition, so a pending reset of pressedButton is cancelled if the
  // screen leaves. Only handleButtonPress launches into it.
  val coroutineScope = rememberCoroutineScope()

  // 状态管理
  var originalText by remember { mutableStateOf("") }
  // Holds the trimmed kept lines joined with "\n". Only performDeduplication and clearContent
  // write it. The read-only result field and handleCopy read it.
  var deduplicatedText by remember { mutableStateOf("") }
  // Holds one entry per normalized content that occurs more than once, ordered by count from high
  // to low. It drives both the statistics list and the empty-state card.
  var duplicateItems by remember { mutableStateOf<List<ChainDuplicateItem>>(emptyList()) }
  // An empty string means there is no error. The error card is shown whenever this is non-empty,
  // and onInputChange clears it on every keystroke.
  var errorMessage by remember { mutableStateOf("") }
  // This is the master gate for the stats, result, duplicate and empty-state cards. Only a
  // successful performDeduplication sets it to true.
  var showResults by remember { mutableStateOf(false) }
  // Holds the id of the button being pressed ("process", "clear" or "copy"), or null. It sets the
  // target of the scale animation, but only the copy button applies that scale.
  var pressedButton by remember { mutableStateOf<String?>(null) }

  // 统计数据
  var inputLineCount by remember { mutableStateOf(0) }
  var outputLineCount by remember { mutableStateOf(0) }
  var duplicateCount by remember { mutableStateOf(0) }

  // 正则表达式：匹配行号格式 (如 "1. ", "2. ", "10. ")
  val lineNumberRegex = remember { Regex("""^\d+\.\s*""") }

  // 按钮缩放动画
  val primaryButtonScale by animateFloatAsState(
          targetValue = if (pressedButton != null) 0.96f else 1f,
          animationSpec = spring(stiffness = 200f, dampingRatio = 0.5f),
          label = "buttonScale"
  )

  // Toast 提示函数
  fun showToast(message: String) {
    // Every message shown through here also fires a TextHandleMove haptic. handleCopy triggers a
    // LongPress before calling this, so a copy produces two haptics.
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
  }

  // 去除行号并标准化
  fun normalizeContent(line: String): String {
    // The regex is anchored with ^ and not in multiline mode, so it strips only at the start of
    // the line. Because \s* may match nothing, "1.张三" and "10. 张三" both become "张三". Because only
    // digits plus a period are matched, "1、张三" is left as is, and "12.5 kg" becomes "5 kg".
    return if (lineNumberRegex.containsMatchIn(line)) {
      line.replace(lineNumberRegex, "").trim()
    } else {
      line.trim()
    }
  }

  // 接龙去重处理核心逻辑
  fun performDeduplication() {
    // The error is cleared before validation, so a message from an earlier failed run does not
    // remain after a successful one.
    errorMessage = ""

    // Whitespace-only input takes this branch. The deduplicatedText and counters from the previous
    // run are left in place and are only hidden by showResults = false.
    if (originalText.trim().isEmpty()) {
      errorMessage = "请输入要处理的接龙内容"
      duplicateItems = emptyList()
      showResults = false
      return
    }

    // Any exception thrown while processing is turned into the generic message in the catch below,
    // instead of escaping the click handler.
    try {
      // 拆分原文本为行列表
      val originalLines = originalText
              .split('\n')
              .map { it.trim() }
              .filter { it.isNotBlank() }

      if (originalLines.isEmpty()) {
        errorMessage = "没有发现有效的文本内容"
        duplicateItems = emptyList()
        showResults = false
        return
      }

      // 去重核心逻辑：保留第一次出现的完整行，去除行号后去重
      val contentCountMap = mutableMapOf<String, Int>()
      // Collects the trimmed original lines, with their numbering, in input order. Only the first
      // line for each normalized content is added.
      val deduplicatedLines = mutableListOf<String>()
      // Tracks the normalized contents already emitted during the second pass. The first pass does
      // not use it.
      val seenContents = mutableSetOf<String>()

      // 第一次遍历：统计重复次数（去除行号后）
      originalLines.forEach { line ->
        val normalizedContent = normalizeContent(line)
        // Keys are exact normalized strings, so case and inner spacing count: "张三" and "张 三" are
        // different keys. mutableMapOf keeps insertion order, so keys appear in the order each
        // content was first seen.
        contentCountMap[normalizedContent] = (contentCountMap[normalizedContent] ?: 0) + 1
      }

      // 第二次遍历：保留第一次出现的完整行
      originalLines.forEach { line ->
        val normalizedContent = normalizeContent(line)
        // The first line with a given content wins and later ones are dropped. Line numbers are
        // not rewritten, so "1. A", "2. A", "3. B" produce "1. A\n3. B" with a gap in the
        // numbering.
        if (!seenContents.contains(normalizedContent)) {
          seenContents.add(normalizedContent)
          deduplicatedLines.add(line) // 保留原始行（包含行号）
        }
      }

      // 生成重复项统计列表
      val duplicateList = contentCountMap
              .filter { it.value > 1 }
              .map { (content, count) ->
                ChainDuplicateItem(
                        content = content,
                        count = count
                )
              }
              .sortedByDescending { it.count }

      // 计算删除的行数：每种重复内容保留第一次出现，其余各行被删除
      val totalDuplicates = contentCountMap.values.sumOf { if (it > 1) it - 1 else 0 }

      // 更新结果状态
      deduplicatedText = deduplicatedLines.joinToString("\n")
      // sortedByDescending is a stable sort, so ties keep the first-appearance order from the map.
      // The placeholder sample yields 张三 (2) before 李四 (2), and 王五 (1) is filtered out.
      duplicateItems = duplicateList

      // Both counts come from the filtered lists, so blank input lines count in neither of them.
      inputLineCount = originalLines.size
      outputLineCount = deduplicatedLines.size
      // duplicateCount is the number of lines removed, inputLineCount minus outputLineCount. For
      // the placeholder sample (1. 张三, 2. 李四, 3. 王五, 4. 张三, 5. 李四) it is 2, while
      // inputLineCount is 5 and outputLineCount is 3.
      duplicateCount = totalDuplicates
      // This flag is set after every result value is written. It shows the stats and result cards,
      // and either the duplicate list or the empty-state card.
      showResults = true

      // The toast reports the number of distinct repeated contents, not the number of lines
      // removed. Three "A" lines give "发现 1 种重复内容" while 删除行数 shows 2.
      if (duplicateList.isEmpty()) {
        showToast("未发现重复内容")
      } else {
        showToast("发现 ${duplicateList.size} 种重复内容")
      }
    } catch (e: Exception) {
      // On failure the result values from the previous run are not cleared. They are only hidden
      // because showResults is false.
      errorMessage = "处理失败，请重试"
      showResults = false
    }
  }

  // 输入变化时清除错误提示
  fun onInputChange(text: String) {
    // Editing leaves showResults unchanged, so results from the last run stay on screen while the
    // user types until the next run or a clear.
    originalText = text
    errorMessage = ""
  }

  // 清空所有内容
  fun clearContent() {
    // Resets every piece of state to its initial value, including the counters. It is the only
    // path that empties deduplicatedText, which hides the result card.
    originalText = ""
    deduplicatedText = ""
    duplicateItems = emptyList()
    showResults = false
    errorMessage = ""
    inputLineCount = 0
    outputLineCount = 0
    duplicateCount = 0
    showToast("内容已清空")
  }

  // 处理按钮按下动画
  fun handleButtonPress(buttonId: String, action: () -> Unit) {
    // The action runs at once, without waiting for the delay. The launched coroutine only resets
    // pressedButton 150 ms later. Each press launches its own reset.
    pressedButton = buttonId
    coroutineScope.launch {
      delay(150)
      pressedButton = null
    }
    action()
  }

  // 复制结果到剪贴板
  fun handleCopy() {
    // The output is empty before the first successful run and after a clear, so the copy is
    // refused with a toast instead.
    if (deduplicatedText.isEmpty()) {
      showToast("没有可复制的内容")
      return
    }
    // The text is wrapped as an AnnotatedString with no styling, so only the plain joined lines
    // reach the clipboard.
    clipboardManager.setText(AnnotatedString(deduplicatedText))
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    showToast("复制成功")
  }

  // The top bar's back icon pops the navigation back stack. Nothing on this screen is saved before
  // leaving.
  Scaffold(
          topBar = {
            TopAppBar(
                    title = {
                      Text("接龙去重", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, letterSpacing = (-0.5).sp)
                    },
                    navigationIcon = {
                      IconButton(
                              onClick = { navController.popBackStack() },
                              modifier = Modifier.padding(start = 4.dp)
                      ) {
                        Icon(Icons.Rounded.ArrowBack, contentDescription = "返回")
                      }
                    },
                    colors =
                            TopAppBarDefaults.topAppBarColors(
                                    containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White,
                                    titleContentColor = if (isDarkMode) Color.White else Color.Black,
                                    navigationIconContentColor = if (isDarkMode) Color.White else Color.Black
                            )
            )
          }
  ) { paddingValues ->
    Column(
            modifier =
                    Modifier.fillMaxSize()
                            .background(
                                    if (isDarkMode) Color(0xFF121212) else Color(0xFFF5F5F5)
                            )
                            .padding(paddingValues)
                            .verticalScroll(rememberScrollState())
                            .pointerInput(Unit) {
                              // A tap on empty parts of the scrolling column clears focus and
                              // hides the keyboard. pointerInput(Unit) keeps the same detector
                              // across recompositions.
                              detectTapGestures {
                                focusManager.clearFocus()
                                keyboardController?.hide()
                              }
                            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
      // 接龙内容输入卡片
      Card(
              modifier =
                      Modifier.fillMaxWidth()
                              .padding(15.dp)
                              .shadow(8.dp, RoundedCornerShape(15.dp)),
              shape = RoundedCornerShape(15.dp),
              colors = CardDefaults.cardColors(
                      containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White
              )
      ) {
        Column(
                modifier = Modifier.fillMaxWidth().padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
          Row(
                  modifier = Modifier.padding(bottom = Spacing.md.dp),
                  verticalAlignment = Alignment.CenterVertically
          ) {
            Icon(
                    Icons.Outlined.PlaylistAdd,
                    contentDescription = null,
                    tint = AppColors.PrimaryGreen,
                    modifier = Modifier.size(18.dp).padding(end = 6.dp)
            )
            Text(
                    "接龙内容",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = if (isDarkMode) AppColors.TextPrimaryDark else AppColors.TextPrimaryLight
            )
          }

          // The field has a fixed height of 200 dp and scrolls its own content. The placeholder
          // sample is only shown while the field is empty and is never processed.
          OutlinedTextField(
                  value = originalText,
                  onValueChange = { onInputChange(it) },
                  modifier = Modifier.fillMaxWidth().height(200.dp),
                  shape = RoundedCornerShape(Spacing.inputRadius),
                  textStyle = TextStyle(
                          fontSize = 12.sp,
                          lineHeight = 20.sp,
                          fontFamily = FontFamily.Monospace,
                          color = if (isDarkMode) AppColors.TextPrimaryDark else AppColors.TextPrimaryLight
                  ),
                  placeholder = {
                    Text(
                            "请输入要处理的接龙内容\n格式示例：\n1. 张三\n2. 李四\n3. 王五\n4. 张三\n5. 李四",
                            fontSize = 12.sp,
                            lineHeight = 20.sp,
                            color = AppColors.TextSecondaryLight
                    )
                  },
                  colors = OutlinedTextFieldDefaults.colors(
                          unfocusedBorderColor = if (isDarkMode) AppColors.BorderDark else AppColors.borderLight,
                          focusedBorderColor = AppColors.PrimaryGreen,
                          cursorColor = AppColors.PrimaryGreen,
                          focusedContainerColor = if (isDarkMode) AppColors.CardBackgroundDark else AppColors.CardBackgroundLight,
                          unfocusedContainerColor = if (isDarkMode) AppColors.CardBackgroundDark else AppColors.CardBackgroundLight
                  )
          )
        }
      }

      // 操作按钮区域
      Row(
              modifier = Modifier.fillMaxWidth().padding(15.dp),
              horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp),
              verticalAlignment = Alignment.Top
      ) {
        // Both buttons share the row equally through weight(1f). Each goes through
        // handleButtonPress, which sets pressedButton, although neither button reads the scale.
        PrimaryButton(
                text = "🔍 去重处理",
                onClick = { handleButtonPress("process") { performDeduplication() } },
                modifier = Modifier.weight(1f)
        )

        SecondaryButton(
                text = "🗑️ 清空内容",
                onClick = { handleButtonPress("clear") { clearContent() } },
                modifier = Modifier.weight(1f)
        )
      }

      // 统计信息（可选显示）
      AnimatedVisibility(
              visible = showResults && originalText.isNotEmpty(),
              enter = fadeIn() + slideInVertically(),
              exit = fadeOut() + slideOutVertically()
      ) {
        // The card is visible only while showResults is true and originalText is non-empty.
        // Emptying the field by hand hides it, while the result card, which keys on
        // deduplicatedText, stays visible.
        Card(
                modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = Spacing.lg.dp, vertical = Spacing.sm.dp),
                shape = RoundedCornerShape(Spacing.cardCornerRadiusSmall),
                colors = CardDefaults.cardColors(
                        containerColor = if (isDarkMode) AppColors.PrimaryGreen.copy(alpha = 0.1f) else AppColors.PrimaryGreen.copy(alpha = 0.05f)
                )
        ) {
          Row(
                  modifier = Modifier.fillMaxWidth().padding(12.dp),
                  horizontalArrangement = Arrangement.SpaceAround,
                  verticalAlignment = Alignment.CenterVertically
          ) {
            Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
            ) {
              Text(
                      text = "$inputLineCount",
                      fontSize = 14.sp,
                      fontWeight = FontWeight.Bold,
                      color = AppColors.PrimaryGreen
              )
              Text(
                      text = "原始行数",
                      fontSize = 10.sp,
                      color = if (isDarkMode) AppColors.TextSecondaryDark else AppColors.TextSecondaryLight
              )
            }

            Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
            ) {
              Text(
                      text = "$outputLineCount",
                      fontSize = 14.sp,
                      fontWeight = FontWeight.Bold,
                      color = AppColors.PrimaryGreen
              )
              Text(
                      text = "去重后行数",
                      fontSize = 10.sp,
                      color = if (isDarkMode) AppColors.TextSecondaryDark else AppColors.TextSecondaryLight
              )
            }

            Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
            ) {
              // This always equals inputLineCount minus outputLineCount, because it sums (count −
              // 1) over every repeated content.
              Text(
                      text = "$duplicateCount",
                      fontSize = 14.sp,
                      fontWeight = FontWeight.Bold,
                      color = AppColors.warning
              )
              Text(
                      text = "删除行数",
                      fontSize = 10.sp,
                      color = if (isDarkMode) AppColors.TextSecondaryDark else AppColors.TextSecondaryLight
              )
            }
          }
        }
      }

      // 去重结果卡片
      AnimatedVisibility(
              visible = showResults && deduplicatedText.isNotEmpty(),
              enter = fadeIn() + slideInVertically(),
              exit = fadeOut() + slideOutVertically()
      ) {
        // The result card shows the kept lines as a read-only field. Its value changes only
        // through performDeduplication or clearContent, never through typing.
        Card(
                modifier =
                        Modifier.fillMaxWidth()
                                .padding(horizontal = Spacing.lg.dp, vertical = Spacing.md.dp)
                                .shadow(8.dp, RoundedCornerShape(Spacing.cardCornerRadius)),
                shape = RoundedCornerShape(Spacing.cardCornerRadius),
                colors = CardDefaults.cardColors(
                        containerColor = if (isDarkMode) AppColors.CardBackgroundDark else AppColors.CardBackgroundLight
                )
        ) {
          Column(modifier = Modifier.fillMaxWidth().padding(15.dp)) {
            // 标题与操作按钮
            Row(
                    modifier =
                            Modifier.fillMaxWidth()
                                    .padding(bottom = Spacing.md.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
            ) {
              Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                        Icons.Filled.CheckCircle,
                        contentDescription = null,
                        tint = AppColors.success,
                        modifier = Modifier.size(18.dp).padding(end = 6.dp)
                )
                Text(
                        "去重结果",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = if (isDarkMode) AppColors.TextPrimaryDark else AppColors.TextPrimaryLight
                )
              }

              // The scale is applied only while pressedButton is "copy". The spring, with damping
              // below 1, overshoots on the way back to 1. Two paths set "copy": the press gesture
              // while the button is held, and handleButtonPress for 150 ms after the click.
              Button(
                      onClick = { handleButtonPress("copy") { handleCopy() } },
                      modifier =
                              Modifier.fillMaxHeight()
                                      .scale(
                                              if (pressedButton == "copy") primaryButtonScale
                                              else 1f
                                      )
                                      .pointerInput(Unit) {
                                        // tryAwaitRelease returns on release or on cancel, so
                                        // pressedButton is reset in both cases.
                                        detectTapGestures(
                                                onPress = {
                                                  pressedButton = "copy"
                                                  tryAwaitRelease()
                                                  pressedButton = null
                                                }
                                        )
                                      },
                      shape = RoundedCornerShape(Spacing.cardCornerRadiusSmall),
                      colors =
                              ButtonDefaults.buttonColors(
                                      containerColor = AppColors.PrimaryGreen,
                                      contentColor = Color.White
                              ),
                      contentPadding =
                              PaddingValues(horizontal = Spacing.md.dp, vertical = Spacing.xs.dp),
                      elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp)
              ) {
                Icon(Icons.Outlined.ContentCopy, null, modifier = Modifier.size(14.dp).padding(end = 4.dp))
                Text("复制结果", fontWeight = FontWeight.SemiBold, fontSize = 11.sp)
              }
            }

            // 结果文本框
            OutlinedTextField(
                    value = deduplicatedText,
                    onValueChange = {},
                    readOnly = true,
                    modifier = Modifier.fillMaxWidth().height(200.dp),
                    shape = RoundedCornerShape(Spacing.inputRadius),
                    textStyle = TextStyle(
                            fontSize = 12.sp,
                            lineHeight = 20.sp,
                            fontFamily = FontFamily.Monospace,
                            color = if (isDarkMode) AppColors.TextPrimaryDark else AppColors.TextPrimaryLight
                    ),
                    colors =
                            OutlinedTextFieldDefaults.colors(
                                    unfocusedBorderColor = if (isDarkMode) AppColors.BorderDark else AppColors.borderLight,
                                    focusedBorderColor = AppColors.PrimaryGreen,
                                    cursorColor = AppColors.PrimaryGreen,
                                    focusedContainerColor = Emerald50,
                                    unfocusedContainerColor = Emerald50
                            )
            )
          }
        }
      }

      // 重复项统计列表
      AnimatedVisibility(
              visible = showResults && duplicateItems.isNotEmpty(),
              enter = fadeIn() + slideInVertically(),
              exit = fadeOut() + slideOutVertically()
      ) {
        // The card appears only when at least one content repeated. Its counterpart for zero
        // repeats is the empty-state card further down.
        Card(
                modifier =
                        Modifier.fillMaxWidth()
                                .padding(horizontal = Spacing.lg.dp, vertical = Spacing.sm.dp)
                                .shadow(8.dp, RoundedCornerShape(Spacing.cardCornerRadius)),
                shape = RoundedCornerShape(Spacing.cardCornerRadius),
                colors = CardDefaults.cardColors(
                        containerColor = if (isDarkMode) AppColors.CardBackgroundDark else AppColors.CardBackgroundLight
                )
        ) {
          Column(modifier = Modifier.fillMaxWidth().padding(15.dp)) {
            // 标题
            Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = Spacing.md.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
            ) {
              Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                        Icons.Outlined.Info,
                        contentDescription = null,
                        tint = AppColors.warning,
                        modifier = Modifier.size(18.dp).padding(end = 6.dp)
                )
                // The title counts kinds of repeated content, which matches the toast text, not
                // the number of deleted lines.
                Text(
                        "重复项统计（共 ${duplicateItems.size} 种重复内容）",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = if (isDarkMode) AppColors.TextPrimaryDark else AppColors.TextPrimaryLight
                )
              }
            }

            // 重复项列表
            Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(Spacing.sm.dp)
            ) {
              // Each row shows the normalized content with the numbering already stripped, not an
              // original line. Long content is cut at two lines with an ellipsis.
              duplicateItems.forEach { item ->
                Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(Spacing.inputRadius),
                        colors = CardDefaults.cardColors(
                                containerColor = if (isDarkMode) AppColors.BorderDark else AppColors.borderLight.copy(alpha = 0.3f)
                        )
                ) {
                  Row(
                          modifier = Modifier.fillMaxWidth().padding(Spacing.sm.dp),
                          horizontalArrangement = Arrangement.SpaceBetween,
                          verticalAlignment = Alignment.CenterVertically
                  ) {
                    Text(
                            text = item.content,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = AppColors.warning,
                            fontFamily = FontFamily.Monospace,
                            modifier = Modifier.weight(1f),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                    )

                    // The count is the total number of occurrences, including the kept one. For
                    // example, 张三 in the sample shows "出现 2 次".
                    Text(
                            text = "出现 ${item.count} 次",
                            fontSize = 11.sp,
                            color = if (isDarkMode) AppColors.TextSecondaryDark else AppColors.TextSecondaryLight,
                            fontFamily = FontFamily.Monospace
                    )
                  }
                }
              }
            }
          }
        }
      }

      // 空状态（有结果但无重复项）
      if (showResults && duplicateItems.isEmpty() && originalText.isNotEmpty()) {
        // This card uses a plain if instead of AnimatedVisibility, so it appears and disappears
        // without animation. It shows only after a run that found no repeats.
        Card(
                modifier =
                        Modifier.fillMaxWidth()
                                .padding(15.dp)
                                .shadow(8.dp, RoundedCornerShape(15.dp)),
                shape = RoundedCornerShape(15.dp),
                colors = CardDefaults.cardColors(
                        containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White
                )
        ) {
          Column(
                  modifier = Modifier.fillMaxWidth().padding(30.dp),
                  verticalArrangement = Arrangement.Center,
                  horizontalAlignment = Alignment.CenterHorizontally
          ) {
            Icon(
                    Icons.Outlined.FindInPage,
                    contentDescription = null,
                    tint = AppColors.TextSecondaryLight,
                    modifier = Modifier.size(48.dp)
            )
            Text(
                    "暂无重复的接龙内容",
                    fontSize = 14.sp,
                    color = if (isDarkMode) AppColors.TextSecondaryDark else AppColors.TextSecondaryLight,
                    modifier = Modifier.padding(vertical = 12.dp)
            )
            Text(
                    "您的接龙列表中没有发现重复内容，或者所有内容都不同",
                    fontSize = 11.sp,
                    color = AppColors.TextSecondaryLight,
                    textAlign = TextAlign.Center
            )
          }
        }
      }

      // 错误提示
      AnimatedVisibility(
              visible = errorMessage.isNotEmpty(),
              enter = fadeIn() + slideInVertically(),
              exit = fadeOut() + slideOutVertically()
      ) {
        // The error card shows the message from empty input or from a caught exception. Typing in
        // the field removes it.
        ErrorCard(
                message = errorMessage,
                modifier = Modifier.padding(Spacing.lg.dp)
        )
      }

      // The spacer keeps the last visible card off the bottom edge when the column is scrolled to
      // its end.
      Spacer(modifier = Modifier.height(30.dp))
    }
  }
}
