/*
 * Turns a typed yuan amount into uppercase Chinese financial notation, on a Compose screen with
 * convert, clear and copy actions. The screen composable owns four remembered states: input text,
 * output text, a result-visible flag and an error message. It passes these MutableState holders to
 * child composables and to the plain onConvert, onClear and onCopyResult handlers, which write
 * back into them. On convert, the text is validated, then convertToChineseCapital splits the
 * amount into four-digit groups, spells each group with the digit and unit arrays built by the
 * screen, and appends 元, 角, 分 or 整. Setting showResult reveals the result and footer cards, and
 * clearing resets all four states.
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenriren.writingcat.ui.components.ButtonStyle
import com.fenriren.writingcat.ui.components.CardContainer
import com.fenriren.writingcat.ui.components.ErrorMessage
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.Spacing
import com.fenriren.writingcat.ui.theme.Typography
import kotlin.math.max

/**
 * RMB Capitalization Converter screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RmbCapitalizationConverterScreen(navController: NavController) {
    // The context is reused for Toasts and for the clipboard service in the action handlers.
    val context = LocalContext.current
    val isDarkMode = isSystemInDarkTheme()

    // The focus manager and keyboard controller are captured so a tap anywhere on the content can
    // dismiss the keyboard; the controller may be null.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // State
    val inputAmount = remember { mutableStateOf("") }
    // Holds the last conversion text; onConvert overwrites it only on success, so it keeps an
    // earlier result after a failed attempt.
    val outputText = remember { mutableStateOf("") }
    // Becomes true only after a successful conversion and false only on clear; it gates the result
    // and footer cards.
    val showResult = remember { mutableStateOf(false) }
    // An empty string means no error; any non-empty value renders the error box.
    val errorMessage = remember { mutableStateOf("") }

    // RMB Capitalization Data
    val chineseNumbers = arrayOf("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")
    // Indexed by a digit's position from the right inside a four-digit group: 0 is ones with no
    // suffix, and 3 is thousands.
    val chineseUnits = arrayOf("", "拾", "佰", "仟")
    // Indexed by a group's distance from the rightmost group, so the fourth group from the right
    // takes 万亿; the converter's range check keeps the group count at four or fewer.
    val chineseGroupUnits = arrayOf("", "万", "亿", "万亿")

    // Top bar and background colors switch on the system dark theme, not on the app theme.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { RmbCapitalizationConverterTitle() },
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
                .pointerInput(Unit) {
                    // The pointerInput key is Unit, so this tap detector is installed once and not
                    // restarted on recomposition; each tap clears focus and hides the keyboard.
                    detectTapGestures(onTap = { clearFocusOnTap(focusManager, keyboardController) })
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Input Card
            CardContainer(
                modifier = Modifier.padding(all = Spacing.lg.dp),
            ) {
                // The state holders are passed down unwrapped so the buttons inside can write
                // results back into this screen's state.
                inputCardContent(
                    isDarkMode = isDarkMode,
                    inputAmount = inputAmount,
                    errorMessage = errorMessage,
                    chineseNumbers = chineseNumbers,
                    chineseUnits = chineseUnits,
                    chineseGroupUnits = chineseGroupUnits,
                    context = context,
                    outputText = outputText,
                    showResult = showResult,
                )
            }

            // Error Message
            if (errorMessage.value.isNotEmpty()) {
                // Shown between the input card and the result whenever the last convert attempt
                // left a message.
                Box(modifier = Modifier.padding(horizontal = Spacing.lg.dp)) {
                    ErrorMessage(errorMessage.value)
                }
            }

            // Result
            if (showResult.value) {
                // Rendered only while showResult is true, that is, from a successful conversion
                // until the next clear.
                CardContainer(modifier = Modifier.padding(horizontal = Spacing.lg.dp)) {
                    resultCardContent(
                        isDarkMode = isDarkMode,
                        context = context,
                        outputText = outputText,
                        inputAmount = inputAmount,
                    )
                }
                CardContainer(modifier = Modifier.padding(all = Spacing.lg.dp)) {
                    resultFooterCard(isDarkMode)
                }
            }

            Spacer(modifier = Modifier.height(Spacing.xxl.dp))
        }
    }
}

/**
 * Builds the input card: header, amount field, an info box, and the convert and clear buttons. It
 * keeps no state of its own; typed text goes straight into inputAmount, and the holders are
 * forwarded to onConvert and onClear.
 */
@Composable
private fun inputCardContent(
    isDarkMode: Boolean,
    inputAmount: MutableState<String>,
    errorMessage: MutableState<String>,
    chineseNumbers: Array<String>,
    chineseUnits: Array<String>,
    chineseGroupUnits: Array<String>,
    context: Context,
    outputText: MutableState<String>,
    showResult: MutableState<Boolean>,
) {
    toolCardHeader(
        dotColor = AppColors.rmbPrimary,
        title = "输入金额",
        description = "输入数字金额，自动转换为人民币大写",
        isDarkMode = isDarkMode,
    )

    Spacer(modifier = Modifier.height(Spacing.lg.dp))

    // 输入框
    OutlinedTextField(
        value = inputAmount.value,
        onValueChange = { inputAmount.value = it },
        label = { Text("金额（元）") },
        placeholder = { Text("例如：1234.56 或 1,234.56") },
        modifier = Modifier.fillMaxWidth(),
    )

    Spacer(modifier = Modifier.height(Spacing.lg.dp))

    // 自动转换说明卡片
    referencesInfoCard(isDarkMode)

    Spacer(modifier = Modifier.height(Spacing.lg.dp))

    // Conversion runs only when this button is pressed; typing alone does not update the result.
    PrimaryButton(
        onClick = {
            onConvert(context, inputAmount, errorMessage, chineseNumbers, chineseUnits, chineseGroupUnits, outputText, showResult)
        },
        text = "转换为人民币大写",
    )

    // Resets input, output, error and result visibility together.
    PrimaryButton(
        onClick = { onClear(context, inputAmount, outputText, showResult, errorMessage) },
        text = "清空内容",
        style = ButtonStyle.SECONDARY,
    )
}

/**
 * A shared rounded panel with a bold title over body text; both texts use the small type size, and
 * the caller supplies all the colors.
 */
@Composable
private fun messageBox(isDarkMode: Boolean, background: Color, title: String, body: String, labelColor: Color, hintColor: Color) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                background,
                shape = RoundedCornerShape(Spacing.md.dp)
            )
            .padding(all = Spacing.lg.dp)
    ) {
        Text(
            text = title,
            fontSize = Typography.smallSize.sp,
            fontWeight = FontWeight.Bold,
            color = labelColor
        )
        Spacer(modifier = Modifier.height(Spacing.sm.dp))
        Text(
            text = body,
            fontSize = Typography.smallSize.sp,
            color = hintColor
        )
    }
}

/**
 * A static info panel shown under the input field; only its colors depend on dark mode.
 */
@Composable
private fun referencesInfoCard(isDarkMode: Boolean) {
    messageBox(
        isDarkMode = isDarkMode,
        background = if (isDarkMode) Color(0xFF2A2A2A) else Color(0xFFF5F5F5),
        title = "📚 自动转换模式",
        body = "本工具采用本地算法自动转换为人民币大写，无需联网API。\n\n如需传统方式参考，您也可以：\n• 访问人民币大写在线转换器\n• 使用电子表格公式\n• 咨询财务专业人士",
        labelColor = if (isDarkMode) Color(0xFF9CA3AF) else Color(0xFF6B7280),
        hintColor = if (isDarkMode) Color(0xFF6B7280) else Color(0xFF9CA3AF),
    )
}

/**
 * Fills the result card with a header carrying the copy action, an echo of the raw input text, and
 * a read-only field holding the converted text.
 */
@Composable
private fun resultCardContent(
    isDarkMode: Boolean,
    context: Context,
    outputText: MutableState<String>,
    inputAmount: MutableState<String>,
) {
    resultCardHeader(
        isDarkMode = isDarkMode,
        indicatorColor = AppColors.rmbPrimary,
        iconColor = AppColors.rmbPrimary,
        iconBackgroundColor = if (isDarkMode) Color(0xFF1A2F1A) else Color(0xFFE8F5E8),
        title = "转换结果",
        onCopy = { onCopyResult(context, outputText) },
    )

    Spacer(modifier = Modifier.height(Spacing.lg.dp))

    // 显示输入金额
    if (inputAmount.value.isNotEmpty()) {
        // Echoes inputAmount as typed, commas included. Editing the field after converting changes
        // this line, while the output text stays the same until the next conversion.
        Text(
            text = "输入金额：${inputAmount.value}元",
            fontSize = Typography.smallSize.sp,
            color = if (isDarkMode) Color(0xFFE5E7EB) else Color(0xFF111827),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Spacing.md.dp),
        )
    }

    Spacer(modifier = Modifier.height(Spacing.sm.dp))

    // 结果文本框
    OutlinedTextField(
        value = outputText.value,
        onValueChange = { },
        modifier = Modifier.fillMaxWidth(),
        readOnly = true,
    )
}

/**
 * A static notes panel shown below the result card whenever a result is visible.
 */
@Composable
private fun resultFooterCard(isDarkMode: Boolean) {
    messageBox(
        isDarkMode = isDarkMode,
        background = if (isDarkMode) Color(0xFF2A2A2A) else Color(0xFFF5F5F5),
        title = "💡 说明",
        body = "• 采用计算机科学方法本地转换\n• 支持金额范围：0.01元 至 999999999999元\n• 自动处理数字格式和单位\n• 符合人民币大写标准格式\n• 完全离线工作，保护隐私",
        labelColor = if (isDarkMode) Color.White else Color(0xFF1F2937),
        hintColor = if (isDarkMode) Color(0xFF9CA3AF) else Color(0xFF6B7280),
    )
}

/**
 * Clears focus first so the text field loses it, then hides the soft keyboard when a controller
 * exists.
 */
internal fun clearFocusOnTap(focusManager: FocusManager, keyboardController: SoftwareKeyboardController?) {
    focusManager.clearFocus()
    keyboardController?.hide()
}

/**
 * Fixed-size title text for the top app bar.
 */
@Composable
private fun RmbCapitalizationConverterTitle() {
    Text(
        text = "人民币大写转换器",
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Validates the input text, runs the conversion and publishes the result. Blank text, or text that
 * is still not a number after removing commas, sets an error and returns early; any earlier output
 * and showResult stay as they were.
 */
internal fun onConvert(
    context: Context,
    inputAmount: MutableState<String>,
    errorMessage: MutableState<String>,
    chineseNumbers: Array<String>,
    chineseUnits: Array<String>,
    chineseGroupUnits: Array<String>,
    outputText: MutableState<String>,
    showResult: MutableState<Boolean>,
) {
    if (inputAmount.value.isBlank()) {
        errorMessage.value = "请输入金额"
        return
    }

    // Commas are stripped before parsing, so "1,234.56" is accepted; this parse only decides
    // whether the input counts as valid.
    val amount = inputAmount.value.replace(",", "").trim().toDoubleOrNull()
        ?: run {
            errorMessage.value = "请输入有效的数字金额"
            return
        }

    // On success the error is cleared and the converter runs on the raw input text. The converter
    // strips commas and checks the range itself, and may return a message string such as the
    // negative-amount text, which is then shown as the result.
    errorMessage.value = ""
    val result = convertToChineseCapital(chineseNumbers, chineseUnits, chineseGroupUnits, inputAmount.value)
    outputText.value = result
    showResult.value = true

    Toast.makeText(context, "转换完成", Toast.LENGTH_SHORT).show()
}

/**
 * Copies outputText as plain text under the clip label rmb_capital; an empty output only shows a
 * toast.
 */
internal fun onCopyResult(context: Context, outputText: MutableState<String>) {
    if (outputText.value.isEmpty()) {
        Toast.makeText(context, "没有可复制的内容", Toast.LENGTH_SHORT).show()
        return
    }
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("rmb_capital", outputText.value))
    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
}

/**
 * Resets all four states to their initial values, which hides the result card and the error box,
 * then confirms with a toast.
 */
internal fun onClear(
    context: Context,
    inputAmount: MutableState<String>,
    outputText: MutableState<String>,
    showResult: MutableState<Boolean>,
    errorMessage: MutableState<String>,
) {
    inputAmount.value = ""
    outputText.value = ""
    showResult.value = false
    errorMessage.value = ""
    Toast.makeText(context, "内容已清空", Toast.LENGTH_SHORT).show()
}

/**
 * RMB capitalization conversion algorithm
 */
private fun convertToChineseCapital(
    chineseNumbers: Array<String>,
    chineseUnits: Array<String>,
    chineseGroupUnits: Array<String>,
    input: String,
): String {
    // Blank input yields an empty string; non-numeric, negative and too-large inputs return
    // message text instead of throwing.
    if (input.isBlank()) return ""

    val inputValue = input.replace(",", "").trim()
    val num = inputValue.toDoubleOrNull() ?: return "无效金额"

    if (num < 0) return "金额不能为负数"
    // The cap allows at most 13 integer digits, which split into at most four groups and so stay
    // within the four group units.
    if (num > 9999999999999.99) return "金额超出转换范围"

    // Split to integer and decimal
    val parts = inputValue.split(".")
    // The integer and decimal halves are read from the text, not from the parsed double. An empty
    // integer half, as in ".5", becomes 0.
    val integerPart = parts[0].toLongOrNull() ?: 0L
    // Decimals are padded or cut to exactly two digits, with no rounding: ".5" gives "50" (5 jiao)
    // and ".567" gives "56".
    val decimalPart = if (parts.size > 1) parts[1].padEnd(2, '0').take(2) else "00"

    // Jiao is the first decimal digit and fen the second; a non-digit falls back to 0.
    val jiaoValue = decimalPart[0].toString().toIntOrNull() ?: 0
    val fenValue = decimalPart[1].toString().toIntOrNull() ?: 0

    // Special handling for zero
    if (integerPart == 0L && jiaoValue == 0 && fenValue == 0) {
        // Any amount whose integer part and both decimals are zero, such as 0 or 0.00, is spelled
        // as 零元整.
        return "零元整"
    }

    val result = StringBuilder()

    // Handle integer part
    if (integerPart > 0) {
        // Only a positive integer part emits digits and 元; for 0.5 the result is just 伍角, with no
        // yuan part.
        val integerStr = integerPart.toString()
        val groups = mutableListOf<String>()

        // Split integer into 4-digit groups (from right)
        var start = integerStr.length
        // Cuts four characters at a time from the right and inserts each at the front, so
        // 123456789 becomes the groups "1", "2345", "6789". Only the leftmost group can be shorter
        // than four.
        while (start > 0) {
            val group = integerStr.substring(max(0, start - 4), start)
            groups.add(0, group)
            start -= 4
        }

        // len fixes each group's unit: group i takes chineseGroupUnits[len - 1 - i].
        val len = groups.size
        // Set when a whole group is "0000". That group adds no text and no group unit. The next
        // non-zero group is prefixed with a single 零, so 100000001 becomes 壹亿零壹元. A group
        // that itself starts with zeros gets the same single 零, so 1000100 becomes 壹佰万零壹佰元.
        var isPreviousZero = false

        for ((groupIndex, group) in groups.withIndex()) {
            // An all-zero group such as "0000" parses to 0 and takes the else branch, adding no
            // text.
            val groupNum = group.toIntOrNull() ?: 0

            if (groupNum > 0) {
                var groupResult = ""
                var hasNonZeroDigit = false

                for (i in group.indices) {
                    val digitChar = group[i]
                    val digit = digitChar.toString().toIntOrNull() ?: 0
                    val unitPosition = group.length - 1 - i

                    if (digit == 0) {
                        // A zero inside the group adds one 零 only after a non-zero digit, never
                        // for the last digit, and never twice in a row: 1005 gives 壹仟零伍.
                        if (hasNonZeroDigit && i < group.length - 1 && !groupResult.endsWith("零")) {
                            groupResult += "零"
                        }
                    } else {
                        // An all-zero group before this one, or leading zeros of this group after
                        // a non-zero group, are marked by a single 零: 10001 becomes 壹万零壹.
                        // The first group never starts with 0, so it never gets one.
                        if ((isPreviousZero || group.startsWith("0")) && groupResult.isEmpty()) {
                            result.append("零")
                        }
                        // Each digit name is followed by its position unit; the ones position has
                        // an empty unit, so 1234 spells 壹仟贰佰叁拾肆.
                        groupResult += chineseNumbers[digit] + chineseUnits[unitPosition]
                        hasNonZeroDigit = true
                    }
                }

                // Remove trailing zero
                if (groupResult.endsWith("零")) {
                    // A 零 can be left at the end when the group ends with zeros, as in 1200, where
                    // the third digit adds 零; dropping it yields 壹仟贰佰.
                    groupResult = groupResult.dropLast(1)
                }

                result.append(groupResult)

                // Add group unit
                val groupUnitIndex = len - 1 - groupIndex
                // For 123456789 the groups take 亿, 万 and the empty unit, giving 壹亿贰仟叁佰肆拾伍万陆仟柒佰捌拾玖
                // before 元.
                result.append(chineseGroupUnits[groupUnitIndex])

                // Cleared so that an all-zero group only marks the group right after it.
                isPreviousZero = false
            } else {
                // Consecutive all-zero groups set the same flag, so 1000000000001 still gets a
                // single 零 and becomes 壹万亿零壹元.
                isPreviousZero = true
            }
        }

        // 元 is appended only inside this branch, that is, when the integer part is positive.
        result.append("元")
    }

    // Handle jiao and fen
    if (jiaoValue == 0 && fenValue == 0) {
        // Whole amounts end with 整, for example 壹佰元整.
        result.append("整")
    } else {
        // Handle zero between yuan and jiao
        if (integerPart > 0 && jiaoValue == 0) {
            // A zero jiao after a positive yuan part is marked with 零 before the fen, so 100.05
            // gives 壹佰元零伍分.
            result.append("零")
        }

        if (jiaoValue > 0) {
            result.append(chineseNumbers[jiaoValue])
            result.append("角")
        }

        // A zero fen is left out, so 12.30 gives 壹拾贰元叁角 with no 分.
        if (fenValue > 0) {
            result.append(chineseNumbers[fenValue])
            result.append("分")
        }
    }

    return result.toString()
}

// 卡片标题：彩色圆点 + 标题 + 说明
@Composable
private fun toolCardHeader(dotColor: Color, title: String, description: String, isDarkMode: Boolean) {
    // A small colored dot sits beside the title, and the description below uses the secondary text
    // color.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(8.dp).background(dotColor, CircleShape))
        Spacer(modifier = Modifier.width(Spacing.sm.dp))
        Text(
            text = title,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = if (isDarkMode) Color.White else AppColors.textPrimary
        )
    }
    Spacer(modifier = Modifier.height(Spacing.xs.dp))
    Text(
        text = description,
        fontSize = Typography.smallSize.sp,
        color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
    )
}

// 结果卡片标题：竖条 + 图标 + 标题，右侧复制按钮
@Composable
private fun resultCardHeader(
    isDarkMode: Boolean,
    indicatorColor: Color,
    iconColor: Color,
    iconBackgroundColor: Color,
    title: String,
    onCopy: () -> Unit,
) {
    // The title takes the remaining width through weight, which pushes the copy button to the
    // right edge.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(width = 4.dp, height = 18.dp).background(indicatorColor, RoundedCornerShape(2.dp)))
        Spacer(modifier = Modifier.width(Spacing.sm.dp))
        Box(
            modifier = Modifier.size(28.dp).background(iconBackgroundColor, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = iconColor, modifier = Modifier.size(16.dp))
        }
        Spacer(modifier = Modifier.width(Spacing.sm.dp))
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = if (isDarkMode) Color.White else AppColors.textPrimary
        )
        // The button only invokes onCopy; onCopyResult handles the empty-output case.
        TextButton(onClick = onCopy) {
            Icon(Icons.Outlined.ContentCopy, contentDescription = null, modifier = Modifier.size(16.dp))
            Text(" 复制", color = AppColors.rmbPrimary)
        }
    }
}
