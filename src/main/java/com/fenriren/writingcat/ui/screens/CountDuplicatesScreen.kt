/*
 * Lets the user paste multi-line text, counts how often each trimmed, non-blank line occurs, and
 * lists only the lines that occur more than once. Four remembered state holders (input, result
 * list, result flag, error text) are shared by local helper functions and the layout: the buttons
 * call the helpers, the helpers write the state, and the state change recomposes the result,
 * empty-result and error sections. The text field writes input through onInputChange, which also
 * hides any earlier error. Counting must run before anything appears in the result area, and
 * clearing resets all four holders together.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.theme.Spacing

/**
 * Each recomposition re-declares the helper functions, but they close over the same remembered
 * state objects, so calls from any recomposition act on the same screen state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CountDuplicatesScreen(navController: NavController) {

    // 屏幕状态管理
    val inputText = remember { mutableStateOf("") }
    // Holds only lines that occurred at least twice, highest count first. It is replaced as a
    // whole list, never mutated in place, so assigning a new list is what triggers recomposition.
    val duplicateItems = remember { mutableStateOf(emptyList<DuplicateItem>()) }
    // Set to true only by a successful count. Both result cards also check it, so a result area
    // shows only after the user has pressed the count button at least once.
    val showResults = remember { mutableStateOf(false) }
    // An empty string means no error, and the error row is drawn only when this is non-empty.
    val errorMessage = remember { mutableStateOf("") }

    // 获取上下文和深色模式状态
    val context = LocalContext.current
    // Read from the system setting on each recomposition, so every colour choice below switches
    // when the device theme changes.
    val isDarkMode = isSystemInDarkTheme()

    // 获取焦点管理器和键盘控制器
    val focusManager = LocalFocusManager.current
    // May be null when no software keyboard controller is available, which is why it is used with
    // a safe call below.
    val keyboardController = LocalSoftwareKeyboardController.current

    // 显示短时Toast提示
    fun showToast(context: Context, message: String) {
        // Uses LENGTH_SHORT, so the message disappears on its own and needs no handle kept for
        // later dismissal.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // 执行统计的核心逻辑
    fun countDuplicates() {
        // Clears any previous error first, so an error from an earlier attempt never survives a
        // later successful count.
        errorMessage.value = ""

        // Whitespace-only input counts as empty here. It also clears old results, so a stale list
        // from earlier text is not left on screen next to the error.
        if (inputText.value.trim().isEmpty()) {
            errorMessage.value = "请输入要统计的文本内容"
            duplicateItems.value = emptyList()
            showResults.value = false
            return
        }

        // Any exception thrown while splitting, counting or sorting is caught by the block below
        // instead of escaping into the click handler.
        try {
            // 获取所有有效行
            val lines = inputText.value.split("\n")
                .map { it.trim() }
                .filter { it.isNotEmpty() }

            if (lines.isEmpty()) {
                errorMessage.value = "没有发现有效的文本内容"
                duplicateItems.value = emptyList()
                showResults.value = false
                return
            }

            // 统计每行出现的次数
            val lineCounts = mutableMapOf<String, Int>()
            // Each trimmed line is a key and its count goes up by one per occurrence. Trimming
            // also drops a trailing carriage return, so lines separated by "\r\n" match lines
            // separated by "\n". For the placeholder sample (苹果, 香蕉, 苹果, 橙子, 苹果, 香蕉) this gives
            // 苹果=3, 香蕉=2, 橙子=1. The map returned by mutableMapOf keeps the order in which each key
            // first appeared.
            for (line in lines) {
                lineCounts[line] = lineCounts.getOrDefault(line, 0) + 1
            }

            // 筛选出重复的行（出现次数大于1）
            val duplicates = lineCounts.filter { it.value > 1 }.map { (line, count) ->
                DuplicateItem(line, count)
            }.sortedByDescending { it.count }

            // 更新结果
            duplicateItems.value = duplicates
            // Set to true even when no duplicates were found. The duplicate-list card and the "no
            // duplicates" card then choose between themselves by whether the list is empty.
            showResults.value = true

            // 显示统计完成的Toast提示
            showToast(context, if (duplicates.isEmpty()) {
                "未发现重复内容"
            } else {
                "发现 ${duplicates.size} 种重复内容"
            })

        } catch (e: Exception) {
            // The result list is left as it was, but setting the flag to false hides both result
            // cards, so only the error row is visible.
            errorMessage.value = "统计失败，请重试"
            showResults.value = false
        }
    }

    // 清空所有内容的函数
    fun clearContent() {
        // Resets all four state holders together, so the input, result and error sections all
        // disappear in the same recomposition.
        inputText.value = ""
        duplicateItems.value = emptyList()
        showResults.value = false
        errorMessage.value = ""

        // 显示清空完成的Toast提示
        showToast(context, "内容已清空")
    }

    // 输入内容变化处理函数
    fun onInputChange(value: String) {
        // Typing clears the error but does not touch the result list or flag. Results from the
        // earlier count stay visible until the user counts again or clears.
        inputText.value = value
        errorMessage.value = ""
    }

    // 计算输入行数
    fun getLineCount(): Int {
        // Counts raw lines, including blank ones, so this can differ from the number of lines
        // actually counted. For example, "a\n\nb\n" shows 4 here, while only 2 non-blank lines are
        // counted.
        return if (inputText.value.isEmpty()) 0 else {
            inputText.value.split("\n").size
        }
    }

    // The top bar's back arrow pops this screen with navigateUp. The body below receives
    // innerPadding so its content starts under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("统计重复行") },
                navigationIcon = {
                    IconButton(onClick = { navController.navigateUp() }) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White,
                    navigationIconContentColor = if (isDarkMode) Color.White else Color.Black,
                    titleContentColor = if (isDarkMode) Color.White else Color.Black
                )
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = if (isDarkMode) Color(0xFF121212) else Color(0xFFF5F5F5)
                )
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .pointerInput(Unit) {
                    // A tap on empty space anywhere in the scrolling column clears focus and hides
                    // the keyboard. Taps handled by the text field or buttons do not reach this
                    // detector.
                    detectTapGestures {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                }
        ) {
            // 主要功能卡片
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp)
                    .shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(15.dp)
                    ),
                shape = RoundedCornerShape(15.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White
                )
            ) {
                // Input card: a subtitle, a field label and a fixed-height multi-line text field.
                // The placeholder shows the expected one-item-per-line format.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                ) {
                    // 副标题
                    Text(
                        text = "📝 按列统计重复内容",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = if (isDarkMode) Color(0xFF8E8E93) else Color(0xFF65676B),
                        modifier = Modifier.padding(bottom = 20.dp)
                    )

                    // 输入区域标签
                    Text(
                        text = "输入文本内容",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        color = if (isDarkMode) Color(0xFFFFFFFF) else Color(0xFF1C1C1E),
                        modifier = Modifier.padding(bottom = 10.dp)
                    )

                    // 文本输入框
                    OutlinedTextField(
                        value = inputText.value,
                        onValueChange = { onInputChange(it) },
                        placeholder = {
                            Text(
                                text = "请输入要统计的文本内容，每行一个项目\n\n示例：\n苹果\n香蕉\n苹果\n橙子\n苹果\n香蕉",
                                style = LocalTextStyle.current.copy(
                                    textAlign = TextAlign.Start,
                                    fontFamily = FontFamily.Monospace
                                )
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp)
                            .border(
                                width = 2.dp,
                                color = if (isDarkMode) Color(0xFF38383A) else Color(0xFFE4E6EA),
                                shape = RoundedCornerShape(12.dp)
                            ),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent,
                            focusedTextColor = if (isDarkMode) Color(0xFFFFFFFF) else Color(0xFF1C1C1E),
                            unfocusedTextColor = if (isDarkMode) Color(0xFFFFFFFF) else Color(0xFF1C1C1E),
                            cursorColor = if (isDarkMode) Color(0xFF0A84FF) else Color(0xFF007AFF),
                            unfocusedContainerColor = if (isDarkMode) Color(0xFF1C1C1E) else Color(0xFFF0F2F5),
                            focusedContainerColor = if (isDarkMode) Color(0xFF1C1C1E) else Color(0xFFF0F2F5),
                            unfocusedLabelColor = if (isDarkMode) Color(0xFF8E8E93) else Color(0xFF65676B),
                            focusedLabelColor = if (isDarkMode) Color(0xFF0A84FF) else Color(0xFF007AFF)
                        ),
                        shape = RoundedCornerShape(12.dp),
                        textStyle = LocalTextStyle.current.copy(
                            fontSize = 14.sp,
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 20.sp
                        ),
                        singleLine = false,
                        minLines = 8,
                        maxLines = 15
                    )

                    Spacer(modifier = Modifier.height(15.dp))
                }
            }

            // 操作按钮行
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp),
                horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp),
                verticalAlignment = Alignment.Top
            ) {
                // 统计重复行按钮
                PrimaryButton(
                    text = "🔍 统计重复行",
                    onClick = { countDuplicates() },
                    modifier = Modifier.weight(1f)
                )

                // 清空内容按钮
                SecondaryButton(
                    text = "🗑️ 清空内容",
                    onClick = { clearContent() },
                    modifier = Modifier.weight(1f)
                )
            }

            // 输入状态信息
            if (inputText.value.isNotEmpty()) {
                // This status row is drawn only while the raw input is non-empty, so
                // whitespace-only input still shows a line count here even though counting rejects
                // it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp, vertical = 10.dp)
                        .background(
                            color = if (isDarkMode) Color(0xFF333333) else Color(0xFFE3F2FD),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The count is recomputed from the current input on every recomposition, so it
                    // follows each keystroke.
                    Text(
                        text = "已输入 ${getLineCount()} 行",
                        color = if (isDarkMode) Color(0xFF4CAF50) else Color(0xFF2196F3),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            // 统计结果区域
            if (showResults.value && duplicateItems.value.isNotEmpty()) {
                // Drawn only after a successful count that found at least one repeated line. A
                // failed count hides it through the flag even though the list may still hold old
                // items.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .shadow(
                            elevation = if (isDarkMode) 2.dp else 8.dp,
                            shape = RoundedCornerShape(16.dp),
                            spotColor = Color.Black.copy(alpha = if (isDarkMode) 0.3f else 0.2f)
                        ),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = if (isDarkMode) 2.dp else 8.dp
                    )
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(15.dp)
                    ) {
                        // 结果显示区域标题
                        Text(
                            text = "统计结果",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = if (isDarkMode) Color(0xFFFFFFFF) else Color(0xFF1C1C1E),
                            modifier = Modifier.padding(bottom = 15.dp)
                        )

                        // 结果内容区域
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(300.dp)
                                .border(
                                    width = 2.dp,
                                    color = if (isDarkMode) Color(0xFF66BB6A) else Color(0xFF4CAF50),
                                    shape = RoundedCornerShape(12.dp)
                                )
                        ) {
                            // This LazyColumn sits inside a vertically scrolling parent. That only
                            // works because the surrounding Box gives it a fixed 300.dp height,
                            // since a lazy list cannot be measured with unbounded height. Long
                            // results scroll inside this box.
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        color = if (isDarkMode) Color(0xFF1C1C1E) else Color.White,
                                        shape = RoundedCornerShape(12.dp)
                                    ),
                                contentPadding = PaddingValues(15.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                // Items are laid out by position in the already-sorted list. With
                                // the sample above, the first row is 苹果 with ×3 and the second is
                                // 香蕉 with ×2. Rows with equal counts keep their first-appearance
                                // order, because the descending sort is stable.
                                items(duplicateItems.value) { item ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 4.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Weight 1f lets the line text take all the width left
                                        // over, so the count on the right is never pushed off
                                        // screen by a long line.
                                        Text(
                                            text = item.content,
                                            color = if (isDarkMode) Color(0xFFFFFFFF) else Color(0xFF1C1C1E),
                                            fontSize = 14.sp,
                                            fontFamily = FontFamily.Monospace,
                                            fontWeight = FontWeight.Normal,
                                            modifier = Modifier.weight(1f)
                                        )
                                        // Shows the occurrence count. It is always 2 or more,
                                        // because singles were filtered out before the list was
                                        // built.
                                        Text(
                                            text = "×${item.count}",
                                            color = if (isDarkMode) Color(0xFF66BB6A) else Color(0xFF4CAF50),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            modifier = Modifier.padding(start = 8.dp)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 无重复内容状态
            if (showResults.value && duplicateItems.value.isEmpty() && inputText.value.isNotEmpty()) {
                // Shown when a successful count found no repeats. The extra input check hides it
                // again if the user deletes all text after counting, since typing does not reset
                // the result flag.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .shadow(
                            elevation = 8.dp,
                            shape = RoundedCornerShape(15.dp)
                        ),
                    shape = RoundedCornerShape(15.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White
                    )
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(15.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Reuses the warning icon, tinted green, as the marker for the
                        // no-duplicates state.
                        Icon(
                            imageVector = Icons.Default.Warning,
                            contentDescription = "无重复",
                            modifier = Modifier
                                .size(32.dp)
                                .padding(bottom = 10.dp),
                            tint = if (isDarkMode) Color(0xFF66BB6A) else Color(0xFF4CAF50)
                        )

                        Text(
                            text = "未发现重复内容",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = if (isDarkMode) Color(0xFF66BB6A) else Color(0xFF4CAF50),
                            modifier = Modifier.padding(bottom = 8.dp)
                        )

                        Text(
                            text = "您的文本中每行内容都是唯一的",
                            fontSize = 14.sp,
                            color = if (isDarkMode) Color(0xFF8E8E93) else Color(0xFF65676B),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

            // 错误信息显示
            if (errorMessage.value.isNotEmpty()) {
                // Shown for any non-empty error message. The empty-input error and the exception
                // error both reach this row through the same state holder.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .background(
                            color = if (isDarkMode) Color(0xFF331E1E) else Color(0xFFFFEBEE),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = if (isDarkMode) Color(0xFFD32F2F) else Color(0xFFEF5350),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The text colour is the same in both themes, while the background and border
                    // colours change with the theme.
                    Text(
                        text = errorMessage.value,
                        color = Color(0xFFEF5350),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // 底部间距
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}
