package com.fenriren.writingcat.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

@Composable
fun SpecialSymbolsScreen(navController: NavController) {
    val context = LocalContext.current
    val isDarkTheme = isSystemInDarkTheme()

    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val clipboard = LocalClipboardManager.current
    val haptic = LocalHapticFeedback.current

    val scheme = MaterialTheme.colorScheme

    // Held with remember, not rememberSaveable, so the preview text is lost on a configuration
    // change such as rotation.
    var displayStr by remember { mutableStateOf("") }
    var curCategory by remember { mutableStateOf("punctuation") }
    // Null means no symbol is marked as tapped. The value and its setter are passed to
    // symbolSection, which decides when it changes.
    var tappedChar by remember { mutableStateOf<String?>(null) }

    // Built once and kept across recompositions because remember has no keys. Edits to this table
    // take effect only when the screen is recreated.
    val symbolGroups = remember {
        mapOf(
            "punctuation" to listOf(
                SymbolItem("。", "句号"),
                SymbolItem("，", "逗号"),
                SymbolItem("！", "感叹号"),
                SymbolItem("？", "问号"),
                SymbolItem("；", "分号"),
                SymbolItem(":", "冒号"),
                SymbolItem("\"", "双引号"),
                SymbolItem("'", "单引号"),
                SymbolItem("（", "左括号"),
                SymbolItem("）", "右括号"),
                SymbolItem("【", "左方括号"),
                SymbolItem("】", "右方括号"),
                SymbolItem("《", "左书名号"),
                SymbolItem("》", "右书名号"),
                SymbolItem("、", "顿号"),
                SymbolItem("—", "破折号")
            ),
            "math" to listOf(
                SymbolItem("＋", "加号"),
                SymbolItem("－", "减号"),
                SymbolItem("×", "乘号"),
                SymbolItem("÷", "除号"),
                SymbolItem("＝", "等号"),
                SymbolItem("≈", "约等号"),
                SymbolItem("≠", "不等号"),
                SymbolItem("＞", "大于号"),
                SymbolItem("＜", "小于号"),
                SymbolItem("≥", "大于等于"),
                SymbolItem("≤", "小于等于"),
                SymbolItem("±", "正负号"),
                SymbolItem("√", "根号"),
                SymbolItem("²", "平方"),
                SymbolItem("³", "立方"),
                SymbolItem("％", "百分号")
            ),
            "currency" to listOf(
                SymbolItem("¥", "人民币"),
                SymbolItem("$", "美元"),
                SymbolItem("€", "欧元"),
                SymbolItem("£", "英镑"),
                SymbolItem("¢", "美分"),
                SymbolItem("₤", "里拉"),
                SymbolItem("₽", "卢布"),
                SymbolItem("₹", "卢比"),
                SymbolItem("₩", "韩元"),
                SymbolItem("₣", "法郎"),
                SymbolItem("₦", "奈拉"),
                SymbolItem("₪", "谢克尔")
            ),
            "special" to listOf(
                SymbolItem("©", "版权"),
                SymbolItem("®", "注册商标"),
                SymbolItem("™", "商标"),
                SymbolItem("§", "章节号"),
                SymbolItem("¶", "段落号"),
                SymbolItem("°", "度"),
                SymbolItem("′", "分"),
                SymbolItem("″", "秒"),
                SymbolItem("·", "间隔号"),
                SymbolItem("…", "省略号"),
                SymbolItem("※", "星号"),
                SymbolItem("◆", "实心菱形"),
                SymbolItem("◇", "空心菱形"),
                SymbolItem("■", "实心方块"),
                SymbolItem("□", "空心方块")
            ),
            "arrows" to listOf(
                SymbolItem("↑", "上箭头"),
                SymbolItem("↓", "下箭头"),
                SymbolItem("←", "左箭头"),
                SymbolItem("→", "右箭头"),
                SymbolItem("↔", "左右箭头"),
                SymbolItem("↕", "上下箭头"),
                SymbolItem("↗", "右上箭头"),
                SymbolItem("↘", "右下箭头"),
                SymbolItem("↙", "左下箭头"),
                SymbolItem("↖", "左上箭头"),
                SymbolItem("⇨", "右粗箭头"),
                SymbolItem("⇧", "上粗箭头"),
                SymbolItem("⇩", "下粗箭头"),
                SymbolItem("⇦", "左粗箭头"),
                SymbolItem("⇒", "向右双箭头")
            ),
            "numbers" to listOf(
                SymbolItem("①", "带圈1"),
                SymbolItem("②", "带圈2"),
                SymbolItem("③", "带圈3"),
                SymbolItem("④", "带圈4"),
                SymbolItem("⑤", "带圈5"),
                SymbolItem("⑥", "带圈6"),
                SymbolItem("⑦", "带圈7"),
                SymbolItem("⑧", "带圈8"),
                SymbolItem("⑨", "带圈9"),
                SymbolItem("⑩", "带圈10"),
                SymbolItem("⑴", "带括号1"),
                SymbolItem("⑵", "带括号2"),
                SymbolItem("⑶", "带括号3"),
                SymbolItem("⑷", "带括号4"),
                SymbolItem("⑸", "带括号5")
            ),
            "emoji" to listOf(
                SymbolItem("😊", "微笑"),
                SymbolItem("😂", "大笑"),
                SymbolItem("👍", "点赞"),
                SymbolItem("❤️", "爱心"),
                SymbolItem("🎉", "庆祝"),
                SymbolItem("🔥", "火"),
                SymbolItem("⭐", "星星"),
                SymbolItem("✨", "闪亮"),
                SymbolItem("💯", "满分"),
                SymbolItem("✅", "对勾"),
                SymbolItem("❌", "叉号"),
                SymbolItem("❓", "疑问"),
                SymbolItem("❗", "感叹"),
                SymbolItem("💡", "灯泡"),
                SymbolItem("🎯", "目标")
            ),
            "others" to listOf(
                SymbolItem("●", "实心圆"),
                SymbolItem("○", "空心圆"),
                SymbolItem("▶", "播放"),
                SymbolItem("◀", "后退"),
                SymbolItem("▲", "三角上"),
                SymbolItem("▼", "三角下"),
                SymbolItem("✓", "对号"),
                SymbolItem("✗", "叉号"),
                SymbolItem("•", "点"),
                SymbolItem("◊", "菱形"),
                SymbolItem("✦", "星形"),
                SymbolItem("✧", "小星形")
            )
        )
    }

    // A category id with no entry in symbolGroups yields an empty list, so the grid renders blank
    // instead of throwing. Every id in symbolCategories must match a key here.
    val activeSymbols = symbolGroups[curCategory] ?: emptyList()

    // List order sets the order of the category chips. Each first argument must equal a key of
    // symbolGroups, or that chip shows an empty grid.
    val symbolCategories = remember {
        listOf(
            CategoryItem("punctuation", "标点", "。"),
            CategoryItem("math", "数学", "＋"),
            CategoryItem("currency", "货币", "¥"),
            CategoryItem("special", "特殊", "©"),
            CategoryItem("arrows", "箭头", "→"),
            CategoryItem("numbers", "数字", "①"),
            CategoryItem("emoji", "表情", "😊"),
            CategoryItem("others", "其他", "●")
        )
    }

    // Captures context from the enclosing composition. LENGTH_SHORT keeps repeated copy and clear
    // messages brief.
    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun addSymbol(symbol: SymbolItem) {
        // Emoji such as 😊 are surrogate pairs, and ❤️ carries a variation selector, so one append
        // can grow the string by more than one char. Don't trim this string by a fixed char count
        // per symbol.
        displayStr += symbol.char
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }

    fun copySingleSymbol(symbol: SymbolItem) {
        clipboard.setText(AnnotatedString(symbol.char))
        // Copy actions use LongPress haptics, while append and clear use TextHandleMove, so the
        // two kinds of action feel different.
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        showToast("${symbol.name} 已复制")
    }

    fun clearContent() {
        // Returning early on an empty preview skips the haptic and the "已清空" toast, so clearing
        // nothing gives no feedback.
        if (displayStr.isEmpty()) return
        displayStr = ""
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        showToast("已清空")
    }

    fun copyPreviewText() {
        // An empty preview is never written to the clipboard. Whatever the clipboard held before
        // is left in place.
        if (displayStr.isEmpty()) {
            showToast("预览区无内容")
            return
        }
        clipboard.setText(AnnotatedString(displayStr))
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        showToast("已复制到剪贴板")
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { appBarTitle() },
                navigationIcon = { backButton(navController) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = scheme.surface)
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(scheme.background)
                .padding(innerPadding)
                // Tapping outside an input drops focus and hides the keyboard
                .pointerInput(Unit) {
                    // The Unit key means this detector is set up once and never restarted. It
                    // keeps the focusManager and keyboard from the first composition. keyboard can
                    // be null, so hide() is skipped when no controller is available.
                    detectTapGestures(onTap = {
                        focusManager.clearFocus()
                        keyboard?.hide()
                    })
                },
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                // Passed as references to local functions, so they read and write displayStr
                // through this composable's state.
                previewSection(scheme, displayStr, haptic, ::clearContent, ::copyPreviewText)
            }

            item {
                // Only the category id changes here. activeSymbols is looked up again on the next
                // recomposition, so the grid follows without a separate reload.
                categorySection(symbolCategories, scheme, haptic) { curCategory = it }
            }

            item {
                symbolSection(
                    scheme, activeSymbols, curCategory, tappedChar,
                    { tappedChar = it },
                    ::copySingleSymbol,
                    ::addSymbol
                )
            }

            item {
                footerSection()
            }
        }
    }
}
