/*
 * Draws the simplified and traditional Chinese converter: two chips choose the direction, an input
 * card holds SimplifiedTraditionalInputContent, and a progress row, an error box and a result card
 * appear depending on state. All state lives in remembered MutableState holders created by the
 * screen. These holders are passed by reference into the content builders and onConvert, which
 * write back into them and so trigger recomposition. The conversion runs in ZhConverterUtil on
 * Dispatchers.Default inside the screen's coroutine scope and then returns to that scope to
 * publish its results.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.components.CardContainer
import com.fenriren.writingcat.ui.components.ErrorMessage
import com.fenriren.writingcat.ui.components.ProcessingIndicator
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.Spacing
import com.github.houbb.opencc4j.util.ZhConverterUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 简繁转换：模式 "s2t" 为简体转繁体，"t2s" 为繁体转简体
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SimplifiedTraditionalScreen(navController: NavController) {
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()
    // The scope belongs to this composition; leaving the screen cancels a running conversion, so
    // its result and toast are never produced.
    val scope = rememberCoroutineScope()

    // The mode starts at "s2t", so the first chip is selected on entry. Plain remember means that
    // reopening the tool starts over with empty fields.
    val conversionMode = remember { mutableStateOf("s2t") }
    val inputText = remember { mutableStateOf("") }
    val outputText = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    // The result's visibility is separate from outputText, so switching direction hides an old
    // result without clearing its text.
    val showResult = remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("简繁转换") },
                navigationIcon = { BackButtonContent(navController).Content() },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = if (isDarkMode) Color(0xFF1E1E1E) else Color.White,
                    titleContentColor = if (isDarkMode) Color.White else Color.Black,
                    navigationIconContentColor = if (isDarkMode) Color.White else Color.Black
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkMode) Color(0xFF121212) else AppColors.background)
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = Spacing.lg.dp, end = Spacing.lg.dp, top = Spacing.lg.dp),
                horizontalArrangement = Arrangement.spacedBy(Spacing.md.dp)
            ) {
                // Each pair is a mode key and its chip label; weight(1f) on both chips gives them
                // equal halves of the row.
                listOf("s2t" to "简体 → 繁體", "t2s" to "繁體 → 简体").forEach { (mode, label) ->
                    FilterChip(
                        selected = conversionMode.value == mode,
                        onClick = {
                            // The result belongs to the previous direction, so it is hidden.
                            conversionMode.value = mode
                            showResult.value = false
                        },
                        label = { Text(label) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            CardContainer(modifier = Modifier.padding(Spacing.lg.dp)) {
                // The builder's return value is invoked with this, the receiver of the card's
                // content block; the result card below uses the same pattern.
                SimplifiedTraditionalInputContent(
                    isDarkMode, conversionMode, inputText, errorMessage, scope, context, isLoading, showResult, outputText
                )(this)
            }

            if (isLoading.value) {
                Box(modifier = Modifier.padding(horizontal = Spacing.lg.dp)) { ProcessingIndicator("正在转换...") }
            }

            // onConvert clears the message before it sets loading, so that path never shows the
            // error box together with the progress row.
            if (errorMessage.value.isNotEmpty()) {
                Box(modifier = Modifier.padding(horizontal = Spacing.lg.dp)) { ErrorMessage(errorMessage.value) }
            }

            // A blank-input error leaves this flag untouched, so a result from an earlier
            // conversion stays visible below the error.
            if (showResult.value) {
                CardContainer(modifier = Modifier.padding(horizontal = Spacing.lg.dp)) {
                    SimplifiedTraditionalResultContent(isDarkMode, context, conversionMode, outputText)(this)
                }
            }

            // The spacer leaves a gap under the last card when the column is scrolled to its end.
            Spacer(modifier = Modifier.height(Spacing.xxl.dp))
        }
    }
}

/**
 * Converts off the main thread; the text and mode are read when the button is pressed.
 */
internal fun onConvert(
    scope: CoroutineScope,
    inputText: MutableState<String>,
    errorMessage: MutableState<String>,
    isLoading: MutableState<Boolean>,
    showResult: MutableState<Boolean>,
    context: Context,
    conversionMode: MutableState<String>,
    outputText: MutableState<String>
) {
    // isBlank counts whitespace-only input, such as "  \n", as empty. Only the message changes
    // then; loading and result stay as they were.
    if (inputText.value.isBlank()) {
        errorMessage.value = "请输入需要转换的文本"
        return
    }
    errorMessage.value = ""
    isLoading.value = true
    val text = inputText.value
    // Any mode other than "s2t" takes the simplified branch, so "t2s" is simply the other case.
    val toTraditional = conversionMode.value == "s2t"
    scope.launch {
        // withContext returns the converted string and resumes in the scope's own context, so the
        // writes below happen only after conversion finishes; after cancellation none of them run.
        outputText.value = withContext(Dispatchers.Default) {
            if (toTraditional) ZhConverterUtil.toTraditional(text) else ZhConverterUtil.toSimple(text)
        }
        isLoading.value = false
        showResult.value = true
        // A plain Toast is used here, so unlike showToast no haptic pulse goes with it.
        Toast.makeText(context, "转换完成", Toast.LENGTH_SHORT).show()
    }
}
