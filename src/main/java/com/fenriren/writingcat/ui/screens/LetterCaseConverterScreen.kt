/*
 * Builds a screen that rewrites typed text with case rules (upper, lower, per-word capitals) or
 * separator rules (spaces, underscores, dashes, camel humps, symbol removal). Each button sends an
 * operation key to convertCase or convertFormat. These build a cache key from the operation and
 * the current input, reuse a cached result or compute a new one, and then write it either back
 * into the input field or into a second read-only field, depending on the switch. All state,
 * including the cache map, is remembered inside the composable and shared by the nested helper
 * functions, which read it at call time. Copy and clear act on the same state, and errors appear
 * both as the input field's error style and as a banner at the bottom.
 */
package com.fenriren.writingcat.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.RadiusSizes
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun LetterCaseConverterScreen(navController: NavController) {
    // The context is used for toasts and the clipboard service. The focus manager and keyboard
    // controller are used only by the tap handler on the scrolling column, which drops focus and
    // hides the keyboard.
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // inputText is the source of every conversion. It is also the destination while the switch is
    // off, so conversions chain: pressing uppercase and then camelToUnderscore works on the
    // already-uppercased text.
    var inputText by remember { mutableStateOf("") }
    var outputText by remember { mutableStateOf("") }
    // Chooses where convertCase and convertFormat write their result: false writes into inputText,
    // true writes into outputText and shows the second card.
    var showNewTextbox by remember { mutableStateOf(false) }
    // A non-empty value turns on the input field's error style and the bottom banner.
    // onInputChange, clearText and each successful conversion reset it to "".
    var errorMessage by remember { mutableStateOf("") }
    // Set just before a conversion and reset before it returns, on both the cache-hit and computed
    // paths. The blank-input early return exits before setting it.
    var processing by remember { mutableStateOf(false) }
    var copyBtnPressed by remember { mutableStateOf(false) }
    var clearBtnPressed by remember { mutableStateOf(false) }

    // A plain map held by remember rather than a Compose state object, so writes to it trigger no
    // recomposition. mutableMapOf keeps insertion order, which limitCacheSize relies on to find
    // the oldest key. Keys look like "case_uppercase:abc".
    val conversionCache = remember { mutableMapOf<String, String>() }
    // Matches runs of whitespace, including tabs and newlines, so "a   b" becomes "a_b" with one
    // underscore rather than three.
    val spaceRegex = remember { Regex("\\s+") }
    // Matches a lowercase ASCII letter directly followed by an uppercase one. The two groups let
    // the replacement insert a separator between them: "myVarName" becomes "my_Var_Name".
    val camelRegex = remember { Regex("([a-z])([A-Z])") }
    // Matches one or more non-alphanumeric characters plus the single character after them,
    // captured as group 1. The separator run is dropped and the captured character uppercased:
    // "hello world-foo" becomes "helloWorldFoo". A trailing separator with nothing after it is not
    // matched and stays.
    val toCamelRegex = remember { Regex("[^a-zA-Z0-9]+(.)") }
    // Matches any character that is not an ASCII letter, ASCII digit or whitespace. So besides
    // punctuation it also removes accented and CJK characters, for example every Chinese character
    // in the input.
    val symbolRegex = remember { Regex("[^a-zA-Z0-9\\s]") }

    fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    // Every keystroke clears the error, so the banner disappears as soon as the user starts
    // typing.
    fun onInputChange(text: String) {
        inputText = text
        errorMessage = ""
    }

    // Callers prefix the operation with "case_" or "format_", so the two groups cannot collide.
    // The full text is part of the key, so any edit produces a new key.
    fun getCacheKey(text: String, operation: String) = "$operation:$text"

    // Drops the oldest entry once the cache grows past 100 items
    fun limitCacheSize() {
        // Removes at most one entry per call and runs before the insert. Only new keys reach this
        // point, because cache hits return earlier. Trace: at size 100 nothing is removed and the
        // insert makes 101; on the next miss 101 > 100 removes the oldest, and the insert brings
        // it back to 101.
        if (conversionCache.size > 100) conversionCache.keys.firstOrNull()?.let { conversionCache.remove(it) }
    }

    fun copyText() {
        // The output field is preferred only when it is visible and non-empty. With the switch on
        // but no conversion done yet, the input text is copied instead.
        val textToCopy = if (showNewTextbox && outputText.isNotEmpty()) outputText else inputText
        // An empty source is reported through the error banner instead of a toast, and nothing is
        // written to the clipboard.
        if (textToCopy.isEmpty()) { errorMessage = "没有可复制的文本"; return }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "converted_text" is only the ClipData label; the clipboard content is textToCopy as
        // plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText("converted_text", textToCopy))
        showToast("复制成功")
    }

    fun clearText() {
        // Also empties outputText even when its card is hidden, and drops every cached result.
        inputText = ""; outputText = ""; errorMessage = ""; conversionCache.clear()
        showToast("已清空")
    }

    fun convertCase(operation: String) {
        // isBlank rejects whitespace-only input as well as empty input, so "   " reports the
        // missing-text error.
        if (inputText.isBlank()) { errorMessage = "请输入要转换的文本"; return }
        errorMessage = ""; processing = true

        // The key uses inputText as it is now. In in-place mode, each result becomes the next
        // input and therefore gets its own key.
        val cacheKey = getCacheKey(inputText, "case_$operation")
        if (conversionCache.containsKey(cacheKey)) {
            val cached = conversionCache[cacheKey] ?: ""
            // A cache hit still writes the stored value to the destination chosen by the current
            // switch position, exactly as a fresh result would.
            if (!showNewTextbox) inputText = cached else outputText = cached
            processing = false
            return
        }

        // uppercase and lowercase follow the device locale, while the per-word rules call
        // uppercase() and lowercase() without a locale, which Kotlin treats as locale-invariant.
        // Words are split only on single spaces: "a  b" yields an empty middle word that is kept
        // as "", so the spacing survives, but text after a newline or tab counts as part of the
        // same word. capitalize leaves the rest of each word untouched ("hELLO" becomes "HELLO");
        // titleCase lowercases it ("Hello"). sentenceCase raises only the very first character
        // ("HELLO. WORLD" becomes "Hello. world"). inverseCapitalize turns "Hello" into "hELLO".
        // Unknown keys return the input unchanged.
        val result = when (operation) {
            "uppercase" -> inputText.uppercase(Locale.getDefault())
            "lowercase" -> inputText.lowercase(Locale.getDefault())
            "capitalize" -> inputText.split(" ").joinToString(" ") { word ->
                if (word.isNotEmpty()) word[0].toString().uppercase() + word.substring(1) else ""
            }
            "titleCase" -> inputText.split(" ").joinToString(" ") { word ->
                if (word.isNotEmpty()) word[0].toString().uppercase() + word.substring(1).lowercase() else ""
            }
            "sentenceCase" -> if (inputText.isNotEmpty()) inputText[0].toString().uppercase() + inputText.substring(1).lowercase() else ""
            "inverseCapitalize" -> inputText.split(" ").joinToString(" ") { word ->
                if (word.isNotEmpty()) word[0].toString().lowercase() + word.substring(1).uppercase() else ""
            }
            else -> inputText
        }

        // Trims the cache before the insert, so the new result itself is never the entry that gets
        // dropped.
        limitCacheSize()
        conversionCache[cacheKey] = result
        // The result is cached even when it equals the input, for example uppercase on text that
        // is already uppercase.
        if (!showNewTextbox) inputText = result else outputText = result
        processing = false
    }

    // Follows the same validate, cache-lookup, compute, store and write order as convertCase, with
    // a "format_" key prefix.
    fun convertFormat(operation: String) {
        if (inputText.isBlank()) { errorMessage = "请输入要转换的文本"; return }
        errorMessage = ""; processing = true

        val cacheKey = getCacheKey(inputText, "format_$operation")
        if (conversionCache.containsKey(cacheKey)) {
            val cached = conversionCache[cacheKey] ?: ""
            if (!showNewTextbox) inputText = cached else outputText = cached
            processing = false
            return
        }

        // underscoreToDash, underscoreToSpace and dashToUnderscore replace literal characters one
        // for one, so "a__b" becomes "a--b". camelToSpace does not change case: "myVar" becomes
        // "my Var". toCamel lowercases the whole text first, so existing humps are lost: "myVar
        // name" becomes "myvarName". removeSpaces strips every whitespace character, including
        // line breaks.
        val result = when (operation) {
            "spaceToUnderscore" -> inputText.replace(spaceRegex, "_")
            "spaceToDash" -> inputText.replace(spaceRegex, "-")
            "underscoreToDash" -> inputText.replace("_", "-")
            "underscoreToSpace" -> inputText.replace("_", " ")
            "camelToUnderscore" -> inputText.replace(camelRegex, "$1_$2").lowercase(Locale.getDefault())
            "camelToSpace" -> inputText.replace(camelRegex, "$1 $2")
            "toCamel" -> inputText.lowercase(Locale.getDefault()).replace(toCamelRegex) { m -> m.groupValues[1].uppercase() }
            "removeSpaces" -> inputText.replace(spaceRegex, "")
            "removeSymbols" -> inputText.replace(symbolRegex, "")
            "dashToUnderscore" -> inputText.replace("-", "_")
            else -> inputText
        }

        // Same trim-then-insert order as in convertCase, so the cache size rule holds for both
        // groups together.
        limitCacheSize()
        conversionCache[cacheKey] = result
        if (!showNewTextbox) inputText = result else outputText = result
        processing = false
    }

    // isCase selects case conversion, otherwise format conversion
    @Composable
    fun ConvertButton(label: String, operation: String, isCase: Boolean, isDarkMode: Boolean) {
        // Defined inside the screen, so its click handler calls the nested convert functions
        // directly. isCase decides which of the two groups interprets the operation key.
        Button(
            onClick = {
                if (isCase) convertCase(operation) else convertFormat(operation)
            },
            modifier = Modifier.height(36.dp),
            shape = RoundedCornerShape(RadiusSizes.sm.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isDarkMode) Color(0xFF2A2A2A) else AppColors.primaryLight,
                contentColor = AppColors.primary
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
        ) {
            Text(label, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("大小写转换") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White,
                    titleContentColor = if (isDarkMode) Color.White else Color.Black,
                    navigationIconContentColor = if (isDarkMode) Color.White else Color.Black,
                )
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkMode) Color(0xFF121212) else AppColors.background)
            .padding(paddingValues)
        ) {
            // Makes the whole content scroll vertically. pointerInput keyed on Unit installs the
            // tap detector once and keeps it across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 20.dp)
                    .pointerInput(Unit) {
                        // A tap on the background drops focus and hides the soft keyboard.
                        // keyboardController may be null, hence the safe call.
                        detectTapGestures(onTap = {
                            focusManager.clearFocus()
                            keyboardController?.hide()
                        })
                    }
            ) {
                // Input Card
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .shadow(2.dp, RoundedCornerShape(15.dp)),
                    shape = RoundedCornerShape(15.dp),
                    colors = CardDefaults.cardColors(containerColor = if (isDarkMode) Color(0xFF1E1E1E) else AppColors.cardBackground)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text("输入文本框", fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        // The field's error style follows errorMessage, so it lights up together
                        // with the banner and clears on the next keystroke.
                        OutlinedTextField(
                            value = inputText,
                            onValueChange = { onInputChange(it) },
                            modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp),
                            maxLines = 5,
                            isError = errorMessage.isNotEmpty()
                        )
                    }
                }

                // New Textbox Card
                if (showNewTextbox) {
                    // Shown only while the switch is on. outputText is kept while the card is
                    // hidden and reappears with it.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(15.dp)
                            .shadow(2.dp, RoundedCornerShape(15.dp)),
                        shape = RoundedCornerShape(15.dp),
                        colors = CardDefaults.cardColors(containerColor = if (isDarkMode) Color(0xFF1E1E1E) else AppColors.cardBackground)
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text("新文本框(点击带+号)", fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(8.dp))
                            // The empty onValueChange discards every edit, so this field always
                            // shows outputText as set by the conversions.
                            OutlinedTextField(
                                value = outputText,
                                onValueChange = { },
                                modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp).alpha(0.8f),
                                maxLines = 5,
                                singleLine = false
                            )
                        }
                    }
                }

                // Loading indicator
                if (processing) {
                    // Shown while processing is true. Its colours come from AppColors and
                    // RadiusSizes, with a translucent primary in dark mode.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp, vertical = 10.dp)
                            .background(if (isDarkMode) AppColors.primary.copy(alpha = 0.1f) else AppColors.primaryLight, RoundedCornerShape(RadiusSizes.sm.dp))
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = AppColors.primary, strokeWidth = 2.dp)
                        Text("正在处理中...", modifier = Modifier.padding(start = 8.dp), color = AppColors.primary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    }
                }

                // Case Conversion Card
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .shadow(2.dp, RoundedCornerShape(15.dp)),
                    shape = RoundedCornerShape(15.dp),
                    colors = CardDefaults.cardColors(containerColor = if (isDarkMode) Color(0xFF1E1E1E) else AppColors.cardBackground)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text("大小写转换", fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(10.dp))
                        // The first item of each pair is the operation key and must match a branch
                        // in convertCase; a key with no branch falls through to else and leaves
                        // the text unchanged.
                        val caseButtons = listOf(
                            "uppercase" to "全大写",
                            "lowercase" to "全小写",
                            "capitalize" to "首字母大写",
                            "titleCase" to "标题大写",
                            "sentenceCase" to "语句大写",
                            "inverseCapitalize" to "大小写反转",
                        )
                        // FlowRow wraps the buttons onto new lines when they do not fit the card
                        // width, with 10dp gaps both ways.
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            caseButtons.forEach { (operation, label) ->
                                ConvertButton(label = label, operation = operation, isCase = true, isDarkMode = isDarkMode)
                            }
                        }
                    }
                }

                // Format Conversion Card
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .shadow(2.dp, RoundedCornerShape(15.dp)),
                    shape = RoundedCornerShape(15.dp),
                    colors = CardDefaults.cardColors(containerColor = if (isDarkMode) Color(0xFF1E1E1E) else AppColors.cardBackground)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text("格式转换", fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(10.dp))
                        // Same pairing as the case buttons, but the keys must match branches in
                        // convertFormat.
                        val formatButtons = listOf(
                            "spaceToUnderscore" to "空格转下划线",
                            "spaceToDash" to "空格转中划线",
                            "underscoreToDash" to "下划线转中划线",
                            "underscoreToSpace" to "下划线转空格",
                            "camelToUnderscore" to "驼峰转下划线",
                            "camelToSpace" to "驼峰转空格",
                            "toCamel" to "转为驼峰",
                            "removeSpaces" to "移除空格",
                            "removeSymbols" to "移除符号",
                            "dashToUnderscore" to "中划线转下划线",
                        )
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            formatButtons.forEach { (operation, label) ->
                                ConvertButton(label = label, operation = operation, isCase = false, isDarkMode = isDarkMode)
                            }
                        }
                    }
                }

                // Action Buttons
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Copies the visible result, or the input, as decided inside copyText. The
                    // scale drops to 0.97 whenever copyBtnPressed is true.
                    Button(
                        onClick = { copyText() },
                        modifier = Modifier.weight(1f).height(44.dp).scale(if (copyBtnPressed) 0.97f else 1.0f),
                        shape = RoundedCornerShape(22.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppColors.primary)
                    ) {
                        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(16.dp))
                        Text("  复制结果", fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.width(15.dp))
                    // Clears both fields, the error and the cache, then confirms with a toast.
                    Button(
                        onClick = { clearText() },
                        modifier = Modifier.weight(1f).height(44.dp).scale(if (clearBtnPressed) 0.97f else 1.0f),
                        shape = RoundedCornerShape(22.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = if (isDarkMode) Color(0xFF333333) else AppColors.primaryLight)
                    ) {
                        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(16.dp))
                        Text("  清空", fontWeight = FontWeight.SemiBold)
                    }
                }

                // New textbox toggle
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .shadow(2.dp, RoundedCornerShape(15.dp)),
                    shape = RoundedCornerShape(15.dp),
                    colors = CardDefaults.cardColors(containerColor = if (isDarkMode) Color(0xFF1E1E1E) else AppColors.cardBackground)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("💡 操作后点击'复制结果'可复制新文本框内容", modifier = Modifier.weight(1f), fontSize = 12.sp, color = AppColors.textSecondary)
                        // Toggling changes only where future results go; text already converted
                        // stays where it was written.
                        Switch(checked = showNewTextbox, onCheckedChange = { showNewTextbox = it })
                    }
                }

                // Error Message
                if (errorMessage.isNotEmpty()) {
                    // Rendered only while errorMessage is non-empty, below every other card,
                    // centred and in the error colours.
                    Box(modifier = Modifier.fillMaxWidth().padding(15.dp)) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(AppColors.errorLight, RoundedCornerShape(12.dp))
                                .border(1.dp, AppColors.errorBorder, RoundedCornerShape(12.dp))
                                .padding(12.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(errorMessage, color = AppColors.error, fontSize = 12.sp, textAlign = TextAlign.Center)
                        }
                    }
                }

                // Leaves extra space at the bottom so the last card can scroll clear of the screen
                // edge.
                Spacer(Modifier.height(30.dp))
            }
        }
    }
}
