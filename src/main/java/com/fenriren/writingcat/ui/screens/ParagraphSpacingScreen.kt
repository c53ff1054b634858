/*
 * Turns pasted text into indented paragraphs by putting two full-width (U+3000) spaces in front of
 * every non-blank line. The screen composable creates four MutableState holders for input, output,
 * error and a processing flag. It passes the same holder objects to the input card and to the
 * top-level helpers. Those helpers write straight into the holders, and the changed values drive
 * recomposition. The result card appears only while outputText is non-empty, and the error box
 * only while errorMessage is non-empty, so each helper controls what is shown by setting or
 * clearing those strings.
 */
package com.fenriren.writingcat.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.components.SectionTitle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.components.CardContainer
import com.fenriren.writingcat.ui.components.ErrorMessage
import com.fenriren.writingcat.ui.components.ProcessingIndicator
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.Spacing

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ParagraphSpacingScreen(navController: NavController) {
    // The plain helper functions cannot read composition locals, so the Context is captured here
    // and passed down for their Toasts and clipboard access.
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Each remember keeps its holder across recompositions but not after the screen leaves
    // composition, so the entered text resets on return. The holders are shared by reference,
    // which lets the helpers update the UI.
    val inputText = remember { mutableStateOf("") }
    val outputText = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val processing = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ParagraphSpacingTitle() },
                navigationIcon = { BackButtonContent(navController).Content() },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White,
                    navigationIconContentColor = if (isDarkMode) Color.White else Color.Black,
                    titleContentColor = if (isDarkMode) Color.White else Color.Black
                )
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkMode) Color(0xFF121212) else AppColors.background)
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .pointerInput(Unit) {
                        // Tapping empty space in the scrolling column clears focus and hides the
                        // keyboard. The controller can be null, which is why the call is
                        // null-safe.
                        detectTapGestures(
                            onTap = {
                                focusManager.clearFocus()
                                keyboardController?.hide()
                            }
                        )
                    }
            ) {
                CardContainer(modifier = Modifier.padding(Spacing.lg.dp)) {
                    ParagraphSpacingInputCard(
                        isDarkMode = isDarkMode,
                        inputText = inputText,
                        errorMessage = errorMessage,
                        context = context,
                        outputText = outputText,
                        processing = processing
                    )
                }

                // The indicator is shown only while processing is true.
                if (processing.value) {
                    Box(modifier = Modifier.padding(horizontal = Spacing.lg.dp)) {
                        ProcessingIndicator()
                    }
                }

                // An empty outputText hides the result card entirely, so clearing or failing input
                // removes any stale result.
                if (outputText.value.isNotEmpty()) {
                    CardContainer(modifier = Modifier.padding(horizontal = Spacing.lg.dp)) {
                        with(ParagraphSpacingResultContent(isDarkMode, context, outputText)) { Content() }
                    }
                }

                if (errorMessage.value.isNotEmpty()) {
                    Box(modifier = Modifier.padding(horizontal = Spacing.lg.dp, vertical = Spacing.lg.dp)) {
                        ErrorMessage(errorMessage.value)
                    }
                }

                Spacer(modifier = Modifier.height(Spacing.xxl.dp))
            }
        }
    )
}

fun addParagraphSpacing(
    context: Context,
    inputText: MutableState<String>,
    errorMessage: MutableState<String>,
    outputText: MutableState<String>,
    processing: MutableState<Boolean>
) {
    // Blank input, including whitespace only, sets the error and empties the output so that an old
    // result disappears. It returns before processing is ever set.
    if (inputText.value.isBlank()) {
        errorMessage.value = "请先输入要处理的文本"
        outputText.value = ""
        return
    }

    processing.value = true
    errorMessage.value = ""

    // Consecutive line breaks collapse into a single paragraph break
    val lines = inputText.value.split(Regex("[\\r\\n]+"))

    val result = lines.map { line ->
        if (line.trim().isNotEmpty()) {
            "　　${line.trimStart()}"
        } else {
            line
        }
    }.joinToString("\n")

    outputText.value = result
    processing.value = false

    Toast.makeText(context, "处理完成", Toast.LENGTH_SHORT).show()
}


/**
 * An empty output only shows a Toast and leaves the clipboard untouched. Otherwise the text goes
 * on the clipboard as plain text labelled "spaced_text".
 */
fun copyResult(context: Context, outputText: MutableState<String>) {
    if (outputText.value.isEmpty()) {
        Toast.makeText(context, "没有可复制的内容", Toast.LENGTH_SHORT).show()
        return
    }

    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("spaced_text", outputText.value)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
}

/**
 * Resets the input, output and error strings, which also hides the result and error boxes. The
 * processing flag is left as it is.
 */
fun clearContent(
    context: Context,
    inputText: MutableState<String>,
    outputText: MutableState<String>,
    errorMessage: MutableState<String>
) {
    inputText.value = ""
    outputText.value = ""
    errorMessage.value = ""
    Toast.makeText(context, "内容已清空", Toast.LENGTH_SHORT).show()
}

@Composable
private fun ParagraphSpacingTitle() {
    Text("段落空格", fontWeight = FontWeight.SemiBold)
}

/**
 * The ColumnScope receiver means this card can only be called from a column-scoped content lambda,
 * such as the one CardContainer receives here.
 */
@Composable
private fun ColumnScope.ParagraphSpacingInputCard(
    isDarkMode: Boolean,
    inputText: MutableState<String>,
    errorMessage: MutableState<String>,
    context: Context,
    outputText: MutableState<String>,
    processing: MutableState<Boolean>
) {
    SectionTitle("📝", "输入文本")
    // Editing the text clears any error, so a blank-input message disappears as soon as the user
    // types.
    OutlinedTextField(
        value = inputText.value,
        onValueChange = {
            inputText.value = it
            errorMessage.value = ""
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        placeholder = {
            Text("请输入需要在段首添加空格的文本，每行为一段", color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary)
        }
    )
    Spacer(modifier = Modifier.height(Spacing.lg.dp))
    // Both buttons use weight(1f) inside this Row, so they split its width equally after the
    // spacing.
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp)) {
        // The whole transformation runs inside this click handler. It reads inputText at the
        // moment of the click.
        PrimaryButton(
            text = "✨ 添加段落空格",
            onClick = { addParagraphSpacing(context, inputText, errorMessage, outputText, processing) },
            modifier = Modifier.weight(1f)
        )
        SecondaryButton(
            text = "🗑️ 清空内容",
            onClick = { clearContent(context, inputText, outputText, errorMessage) },
            modifier = Modifier.weight(1f)
        )
    }
}
