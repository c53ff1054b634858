/*
 * Builds a symbol picker screen in which a row of category chips chooses which symbol list appears
 * in a card, and helper functions either append a symbol to a preview string or copy text to the
 * clipboard. The screen composable creates three remembered states (preview text, current category
 * id and tapped symbol) and passes them down as MutableState objects, so child composables and the
 * helpers read and write the same values. Category ids join the chip list to the symbol map, and
 * an id with no map entry gives an empty list. Each helper pairs its state or clipboard change
 * with haptic feedback, and the copy and clear helpers also show a short toast.
 */
package com.fenriren.writingcat.ui.screens

import android.widget.Toast
import android.content.Context
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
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

/**
 * Hosts the whole screen. The NavController is used only by the back button in the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpecialSymbolsScreen(navController: NavController) {
    // The context is kept so the toast helpers can be called from inside the child composables.
    val context = LocalContext.current
    val isDarkTheme = isSystemInDarkTheme()

    // Focus manager and keyboard serve the background tap handler, while clipboard and haptic are
    // handed down to the helper functions.
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val clipboard = LocalClipboardManager.current
    val haptic = LocalHapticFeedback.current

    val scheme = MaterialTheme.colorScheme

    // Starts empty and only grows by appending. The clear helper resets it to "", and both clear
    // and copy check for emptiness first.
    val previewText = remember { mutableStateOf("") }
    // The initial value matches both a map key and the first CategoryItem id, so the first chip is
    // selected on the first frame.
    val curCategory = remember { mutableStateOf("punctuation") }
    // Null means no symbol is marked as tapped. The state is passed to the symbol grid, which
    // decides when it changes.
    val tappedChar = remember { mutableStateOf<String?>(null) }

    // remember without keys builds the map once for the life of this composition, so switching
    // categories does not rebuild it. List order fixes the order of symbols in the grid, for
    // example 16 for punctuation and 12 for currency.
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

    // Recomputed on every recomposition, so writing curCategory swaps the list. For example,
    // "arrows" yields 15 items, and an unknown id falls back to an empty grid instead of failing.
    val activeSymbols = symbolGroups[curCategory.value] ?: emptyList()

    // List order sets chip order. Each id must equal a symbolGroups key exactly, or selecting that
    // chip shows nothing.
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

    // The padding the Scaffold supplies is applied after background, so the background covers the
    // full size while the content is inset below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { appBarTitle() },
                navigationIcon = { BackButtonContent(navController).Content() },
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
                    // The key Unit keeps the gesture detector from restarting on recomposition.
                    // keyboard may be null, hence the safe call.
                    detectTapGestures(onTap = {
                        focusManager.clearFocus()
                        keyboard?.hide()
                    })
                },
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Items render in a fixed order: preview card, chips, symbol card, footer. The value
            // returned by SpecialSymbolsItem is invoked with this item scope.
            item {
                // The preview state is passed whole, so the card and its helpers read and write
                // this composable's state.
                SpecialSymbolsItem(scheme, previewText, haptic, context, clipboard)(this)
            }

            item {
                // The chip row gets the selected id as a plain String and reports picks through
                // the lambda. Writing curCategory triggers the recomposition that recomputes
                // activeSymbols.
                categorySection(symbolCategories, curCategory.value, scheme, haptic) { curCategory.value = it }
            }

            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = scheme.surface)
                ) {
                    // Receives the already resolved list plus three MutableState objects, so it
                    // can change the category, tapped symbol and preview text directly.
                    SpecialSymbolsScreenColumnContent(
                        scheme, activeSymbols, clipboard, haptic, context, curCategory, tappedChar, previewText
                    )
                }
            }

            item {
                footerSection()
            }
        }
    }
}

/**
 * char is the text that is appended or copied, and name appears in the copy toast. char is a
 * String because entries such as the emoji take more than one UTF-16 unit.
 */
data class SymbolItem(val char: String, val name: String)

/**
 * id keys both the map and the selection. icon and label are joined with a space into the chip
 * text, e.g. "¥ 货币".
 */
data class CategoryItem(val id: String, val label: String, val icon: String)

@Composable
private fun appBarTitle() {
    Text("特殊符号", fontWeight = FontWeight.SemiBold)
}

// 分类标签，选中的分类以主色标出
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun categorySection(
    categories: List<CategoryItem>,
    selectedId: String,
    scheme: ColorScheme,
    haptic: HapticFeedback,
    onSelect: (String) -> Unit
) {
    // Wraps the eight chips onto further lines when one line is too narrow.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        categories.forEach { category ->
            FilterChip(
                selected = category.id == selectedId,
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    onSelect(category.id)
                },
                label = { Text("${category.icon} ${category.label}") },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = scheme.primary,
                    selectedLabelColor = scheme.onPrimary
                )
            )
        }
    }
}

@Composable
private fun footerSection() {
    // Static hint text with no state, drawn in the theme's variant color so it reads as secondary.
    Text(
        text = "💡 点击符号添加到预览区，长按复制单个符号",
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}

// Captures the caller's context. LENGTH_SHORT keeps repeated copy and clear messages brief.
private fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * += builds a new string and assigns it, which the state object observes, so the preview
 * recomposes. For example, "。" then "，" gives "。，". No length limit is applied.
 */
internal fun addSymbol(haptic: HapticFeedback, previewText: MutableState<String>, symbol: SymbolItem) {
    previewText.value += symbol.char
    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
}

/**
 * Replaces the whole clipboard with one symbol and leaves previewText untouched. The toast names
 * the symbol by its name field rather than its character.
 */
internal fun copySingleSymbol(clipboard: ClipboardManager, haptic: HapticFeedback, context: Context, symbol: SymbolItem) {
    clipboard.setText(AnnotatedString(symbol.char))
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    showToast(context, "${symbol.name} 已复制")
}

/**
 * The early return means an already empty preview produces no haptic and no toast.
 */
internal fun clearSpecialSymbolsContent(haptic: HapticFeedback, previewText: MutableState<String>, context: Context) {
    if (previewText.value.isEmpty()) return
    previewText.value = ""
    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    showToast(context, "已清空")
}

/**
 * Copies the whole preview string at once. When it is empty, the clipboard is left as it was and
 * only a toast is shown.
 */
internal fun copySpecialSymbolsPreviewText(
    clipboard: ClipboardManager,
    haptic: HapticFeedback,
    previewText: MutableState<String>,
    context: Context
) {
    if (previewText.value.isEmpty()) {
        showToast(context, "预览区无内容")
        return
    }
    clipboard.setText(AnnotatedString(previewText.value))
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    showToast(context, "已复制到剪贴板")
}
