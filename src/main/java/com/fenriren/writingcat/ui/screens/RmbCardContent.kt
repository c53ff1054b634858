/*
 * Renders the input half of a card that converts an amount in yuan to its uppercase Chinese form;
 * the surrounding screen owns every piece of state. RmbCardContent receives the input text, error
 * text, output text and result flag as MutableState holders, plus the digit and unit tables and a
 * Context. Typing writes straight into the input state and empties the error. The convert and
 * clear buttons do no work here: they pass the same holders to onConvert and onClear, so whatever
 * those functions write shows up wherever the caller reads the holders.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.components.PrimaryButton
import com.fenriren.writingcat.ui.components.SecondaryButton
import com.fenriren.writingcat.ui.components.SectionTitle
import com.fenriren.writingcat.ui.theme.AppColors
import com.fenriren.writingcat.ui.theme.RadiusSizes
import com.fenriren.writingcat.ui.theme.Spacing

/**
 * 金额转换卡片（人民币大写）内容
 */
class RmbCardContent(
    private val isDarkMode: Boolean,
    private val inputAmount: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val chineseNumbers: Array<String>,
    private val chineseUnits: Array<String>,
    private val chineseGroupUnits: Array<String>,
    private val context: Context,
    private val outputText: MutableState<String>,
    private val showResult: MutableState<Boolean>
) {
    /**
     * Because this is an extension on ColumnScope, it must be called inside a Column, which stacks
     * the children vertically. isDarkMode is fixed when the object is built, so a theme switch
     * only shows if the caller builds a new instance.
     */
    @Composable
    fun ColumnScope.Content() {
        // 卡片标题
        SectionTitle(
            icon = "💰",
            title = "请输入金额（元）"
        )

        // 输入框
        OutlinedTextField(
            value = inputAmount.value,
            onValueChange = {
                inputAmount.value = it
                errorMessage.value = "" // 清除错误信息
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { RmbCapitalizationConverterPlaceholder(isDarkMode) },
            leadingIcon = { Text("¥") },
            singleLine = true,
            textStyle = TextStyle(color = if (isDarkMode) Color.White else AppColors.textPrimary),
            shape = RoundedCornerShape(RadiusSizes.md.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = AppColors.primary,
                unfocusedBorderColor = if (isDarkMode) Color(0xFF333333) else AppColors.borderLight,
                cursorColor = AppColors.primary,
                focusedLabelColor = AppColors.primary,
                unfocusedLabelColor = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary
            )
        )

        // 提示文本框
        Spacer(modifier = Modifier.height(Spacing.md.dp))

        // background comes before padding in the chain, so the tint fills the padded area and the
        // hint text sits inset inside it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = if (isDarkMode) AppColors.primary.copy(alpha = 0.1f) else Color(
                        0xFFF0F5FF
                    ),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(Spacing.md.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The limit is fixed display text; this class hands the raw input string to onConvert
            // without comparing it to this figure.
            Text(
                text = "💡 支持最大金额：9999999999999.99元（约10万亿）",
                color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary,
                fontSize = 12.sp
            )
        }

        // The xl gap is wider than the md gap above, which sets the buttons apart from the field
        // and its hint.
        Spacer(modifier = Modifier.height(Spacing.xl.dp))

        // 按钮行
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.lg.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Arguments are passed by position. chineseUnits and chineseGroupUnits are both
            // Array<String>, so a swap would still compile; keep this order matched to
            // onConvert's parameters (units, then group units).
            PrimaryButton(
                text = "🔄 开始转换",
                onClick = {
                    onConvert(
                        context,
                        inputAmount,
                        errorMessage,
                        chineseNumbers,
                        chineseUnits,
                        chineseGroupUnits,
                        outputText,
                        showResult
                    )
                },
                modifier = Modifier.weight(1f)
            )

            // onClear takes the holders in a different order from onConvert, and three of them are
            // MutableState<String>, so a swap here would also compile; keep the order matched to
            // onClear's parameters. Both buttons use weight(1f), so they split the row width
            // equally.
            SecondaryButton(
                text = "🗑️ 清空内容",
                onClick = {
                    onClear(context, inputAmount, outputText, showResult, errorMessage)
                },
                modifier = Modifier.weight(1f)
            )
        }

    }
}

/**
 * OutlinedTextField shows this only while the input value is empty.
 */
@Composable
private fun RmbCapitalizationConverterPlaceholder(isDarkMode: Boolean) {
    // The sample uses a decimal point, which matches the Decimal keyboard the field requests.
    Text("例如：1234.56", color = if (isDarkMode) Color(0xFF9E9E9E) else AppColors.textSecondary)
}
