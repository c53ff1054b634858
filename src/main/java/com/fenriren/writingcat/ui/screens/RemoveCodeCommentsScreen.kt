/*
 * Implements a screen that strips comments from pasted source code for a chosen language and shows
 * the cleaned result. The screen composable keeps all state in remembered MutableState holders and
 * passes the same holders to child composables and to the plain handlers, so they all read and
 * write one shared set of values. onRemoveComments checks the input, runs removeComments with the
 * selected language code, and then fills outputText and sets showResult, which animates the result
 * panel in. handleButtonPress marks a button as pressed for 150 ms, and that flag drives the
 * shared buttonScale animation.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.components.CardContainer
import com.fenriren.writingcat.ui.theme.Spacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 代码注释移除器界面
 * 包含语言选择、输入、输出区域和结果展示
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RemoveCodeCommentsScreen(navController: NavController) {
    // These CompositionLocal values can only be read inside a composable, so they are read once
    // here and passed down as parameters to plain functions such as onCopyResult and onClear.
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val clipboardManager = LocalClipboardManager.current
    val hapticFeedback = LocalHapticFeedback.current
    val colors = MaterialTheme.colorScheme
    // This scope belongs to this composition, so a pending 150 ms press reset launched by
    // handleButtonPress is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    val inputText = remember { mutableStateOf("") }
    val outputText = remember { mutableStateOf("") }
    val showResult = remember { mutableStateOf(false) }
    // The default must match a code in languageOptions: with an unknown code the language button
    // shows an empty label, and removeComments returns the input unchanged.
    val selectedLanguage = remember { mutableStateOf("javascript") }
    val errorMessage = remember { mutableStateOf("") }
    val expandedLanguageMenu = remember { mutableStateOf(false) }
    // Holds the id of the last pressed button, or null; any non-null value moves buttonScale
    // toward 0.96, and that scale is handed to the result panel.
    val pressedButton = remember { mutableStateOf<String?>(null) }

    // 语言选项列表
    val languageOptions = listOf(
        LanguageOption("javascript", "JavaScript / TypeScript", "//", "/*", "*/"),
        LanguageOption("java", "Java / Kotlin / C / C++", "//", "/*", "*/"),
        LanguageOption("python", "Python", "#", "'''", "'''"),
        LanguageOption("html", "HTML / XML", "", "<!--", "-->"),
        LanguageOption("css", "CSS / SCSS", "", "/*", "*/"),
        LanguageOption("sql", "SQL", "--", "/*", "*/"),
        LanguageOption("shell", "Shell / Bash", "#", "", "")
    )

    // 按钮按压缩放动画
    val buttonScale by animateFloatAsState(
        targetValue = if (pressedButton.value != null) 0.96f else 1f,
        animationSpec = spring(stiffness = 200f, dampingRatio = 0.5f),
        label = "buttonScale"
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("代码注释移除器", style = MaterialTheme.typography.titleMedium)
                },
                navigationIcon = {
                    IconButton(
                        modifier = Modifier.padding(start = Spacing.sm.dp),
                        onClick = {
                            navController.popBackStack()
                        }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colors.surface
                )
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background)
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .pointerInput(Unit) {
                    // Keyed on Unit, so the tap detector is installed once and not restarted on
                    // recomposition; a tap on the column clears focus and hides the soft keyboard.
                    detectTapGestures(onTap = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    })
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 第一部分：语言选择区域
            CardContainer(
                modifier = Modifier.padding(Spacing.lg.dp)
            ) {
                // The card only writes the chosen code into selectedLanguage; nothing re-runs
                // removeComments, so switching language leaves an existing output as it is until
                // the next remove.
                InputCard(
                    hapticFeedback = hapticFeedback,
                    colorScheme = colors,
                    expandedLanguageMenu = expandedLanguageMenu,
                    languageOptions = languageOptions,
                    selectedLanguage = selectedLanguage
                )
            }

            // 第二部分：代码输入与操作区域
            CardContainer(
                modifier = Modifier.padding(horizontal = Spacing.lg.dp, vertical = Spacing.sm.dp)
            ) {
                // The returned content is invoked with this column as receiver, and it gets the
                // same state holders that onRemoveComments and onClear take.
                RemoveCodeCommentsContent(
                    colorScheme = colors,
                    focusManager = focusManager,
                    keyboardController = keyboardController,
                    inputText = inputText,
                    errorMessage = errorMessage,
                    scope = coroutineScope,
                    hapticFeedback = hapticFeedback,
                    languageOptions = languageOptions,
                    context = context,
                    selectedLanguage = selectedLanguage,
                    outputText = outputText,
                    showResult = showResult,
                    pressedButton = pressedButton
                )(this)
            }

            // 错误提示区域
            AnimatedVisibility(
                visible = errorMessage.value.isNotEmpty(),
                enter = fadeIn() + slideInVertically(),
                exit = fadeOut() + slideOutVertically()
            ) {
                // The banner stays visible while errorMessage is non-empty, so resetting it to ""
                // in onRemoveComments or onClear is what hides it.
                ErrorBannerContent(isDarkMode, colors, errorMessage)(this)
            }

            // 第三部分：结果展示
            AnimatedVisibility(
                visible = showResult.value,
                enter = fadeIn(animationSpec = tween(400)) + slideInVertically(
                    initialOffsetY = { it / 4 },
                    animationSpec = spring(dampingRatio = 0.5f)
                ),
                exit = fadeOut() + slideOutVertically()
            ) {
                // Content() runs with the returned object as receiver; that object gets outputText
                // and clipboardManager but not inputText.
                with(RemoveCodeCommentsScreenAnimatedContent(
                    isDarkMode = isDarkMode,
                    scope = coroutineScope,
                    context = context,
                    clipboardManager = clipboardManager,
                    hapticFeedback = hapticFeedback,
                    colorScheme = colors,
                    outputText = outputText,
                    pressedButton = pressedButton,
                    buttonScale = buttonScale
                )) { Content() }
            }

            // 底部留白
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

internal fun onRemoveComments(
    hapticFeedback: HapticFeedback,
    context: Context,
    inputText: MutableState<String>,
    errorMessage: MutableState<String>,
    selectedLanguage: MutableState<String>,
    languageOptions: List<LanguageOption>,
    outputText: MutableState<String>,
    showResult: MutableState<Boolean>
) {
    // isBlank treats whitespace-only input such as "  \n" as empty; in that case outputText and
    // showResult keep their earlier values.
    if (inputText.value.isBlank()) {
        errorMessage.value = "请输入需要处理的代码"
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        return
    }
    // Clearing the message before processing hides any banner left over from an earlier blank
    // submit.
    errorMessage.value = ""
    val result = removeComments(
        languageOptions = languageOptions,
        text = inputText.value,
        langCode = selectedLanguage.value
    )
    outputText.value = result
    // Once set, showResult stays true until onClear, so later runs only replace the text shown in
    // the panel.
    showResult.value = true
    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    Toast.makeText(context, "注释已移除", Toast.LENGTH_SHORT).show()
}

internal fun onCopyResult(
    context: Context,
    clipboardManager: ClipboardManager,
    hapticFeedback: HapticFeedback,
    outputText: MutableState<String>
) {
    // A run can produce an empty output when every line was a comment: Python input "# a" is
    // removed by the whole-line pass and trims to "", so copying then shows the nothing-to-copy
    // toast.
    if (outputText.value.isNotEmpty()) {
        clipboardManager.setText(AnnotatedString(outputText.value))
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, "没有可复制的内容", Toast.LENGTH_SHORT).show()
    }
}

internal fun onClear(
    hapticFeedback: HapticFeedback,
    context: Context,
    inputText: MutableState<String>,
    outputText: MutableState<String>,
    showResult: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    // Resets the four shared values; showResult false hides the result panel, while
    // selectedLanguage and pressedButton are left as they are.
    inputText.value = ""
    outputText.value = ""
    showResult.value = false
    errorMessage.value = ""
    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    Toast.makeText(context, "内容已清空", Toast.LENGTH_SHORT).show()
}

private fun removeComments(
    languageOptions: List<LanguageOption>,
    text: String,
    langCode: String
): String {
    // An unknown code returns the text untouched, skipping the blank-line collapse and trim that
    // every other path applies.
    val option = languageOptions.firstOrNull { it.code == langCode } ?: return text
    var result = text

    if (option.multiLineStart.isNotEmpty() && option.multiLineEnd.isNotEmpty()) {
        // 处理多行注释
        val multiLineRegex = when (langCode) {
            "python" -> Regex("^[ \\t]*('''[\\s\\S]*?'''|\"\"\"[\\s\\S]*?\"\"\")", RegexOption.MULTILINE)
            "html" -> Regex("<!--[\\s\\S]*?-->")
            else -> Regex("/\\*[\\s\\S]*?\\*/")
        }
        // For Python, both ''' and """ blocks are removed, although its option lists only '''.
        // Only a block that starts its line is a docstring; one after "=" or "(" is a value and
        // stays. Matching is lazy, so each block ends at the first closing marker after its start.
        result = multiLineRegex.replace(result, "")
    }

    // Runs only when a single-line marker is set, so html and css get block removal alone.
    if (option.singleLineComment.isNotEmpty()) {
        // 处理整行的单行注释
        val singleLineRegex = when (langCode) {
            "python", "shell" -> Regex("^\\s*#.*$", RegexOption.MULTILINE)
            "sql" -> Regex("^\\s*--.*$", RegexOption.MULTILINE)
            else -> Regex("^\\s*//.*$", RegexOption.MULTILINE)
        }
        // Whole-line pass: a line that holds only indentation and a comment is emptied but keeps
        // its newline, e.g. "a\n  // x\nb" becomes "a\n\nb".
        result = singleLineRegex.replace(result, "")

        // 移除行尾注释（# 之后出现引号时不处理）
        val trailingCommentRegex = when (langCode) {
            "python", "shell" -> Regex("\\s+#(?!.*['\"]).*$", RegexOption.MULTILINE)
            "sql" -> Regex("\\s+--.*$", RegexOption.MULTILINE)
            else -> Regex("\\s+//.*$", RegexOption.MULTILINE)
        }
        // At least one whitespace character must come before the marker, so "a=1# x" is kept. For
        // python and shell, the comment is kept when a quote follows the #, e.g. print("a") # it's
        // stays, while "x = 1  # note" becomes "x = 1". The sql and C-style patterns make no quote
        // check.
        result = trailingCommentRegex.replace(result, "")
    }

    // 清理由于移除注释导致的多余空行
    result = Regex("\n{3,}").replace(result, "\n\n")
    // The collapse above runs first, e.g. "a\n\n\n\nb" becomes "a\n\nb"; trim then drops blank
    // lines left at either end, such as after a removed header comment.
    return result.trim()
}

/**
 * Sets the press flag, launches its reset, then runs onAction at once without waiting for the
 * delay.
 */
internal fun handleButtonPress(
    scope: CoroutineScope,
    pressedButton: MutableState<String?>,
    buttonId: String,
    onAction: () -> Unit
) {
    pressedButton.value = buttonId
    // Each press launches its own reset, so with presses at 0 and 100 ms the flag goes null at 150
    // ms, then is set to null again at 250 ms.
    scope.launch {
        delay(150)
        pressedButton.value = null
    }
    // 执行点击操作
    onAction()
}

/**
 * 语言选择：按钮显示当前语言，点开后是七种语言的菜单
 */
@Composable
private fun ColumnScope.InputCard(
    hapticFeedback: HapticFeedback,
    colorScheme: ColorScheme,
    expandedLanguageMenu: MutableState<Boolean>,
    languageOptions: List<LanguageOption>,
    selectedLanguage: MutableState<String>
) {
    Text(
        text = "🌐 选择语言",
        modifier = Modifier.padding(bottom = 12.dp),
        color = colorScheme.onSurface,
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium
    )
    Box {
        // Opening only sets the shared flag; DropdownMenu reads the same flag to show itself.
        OutlinedButton(
            onClick = { expandedLanguageMenu.value = true },
            modifier = Modifier.fillMaxWidth()
        ) {
            // The label is found by code each recomposition; weight(1f) takes the spare width so
            // the arrow sits at the right edge.
            Text(
                text = languageOptions.firstOrNull { it.code == selectedLanguage.value }?.name.orEmpty(),
                modifier = Modifier.weight(1f)
            )
            // The returned content is invoked right away and reads expandedLanguageMenu, the same
            // flag the menu uses.
            ExpandArrowIcon(expandedLanguageMenu)()
        }
        // Tapping outside the menu sets the flag back to false; picking an item is left to
        // LanguageMenuItems, which receives both selectedLanguage and the flag.
        DropdownMenu(
            expanded = expandedLanguageMenu.value,
            onDismissRequest = { expandedLanguageMenu.value = false }
        ) {
            // invoke() is called with the LanguageMenuItems result as receiver, inside the menu's
            // content scope.
            with(LanguageMenuItems(languageOptions, colorScheme, hapticFeedback, selectedLanguage, expandedLanguageMenu)) {
                invoke()
            }
        }
    }
}
