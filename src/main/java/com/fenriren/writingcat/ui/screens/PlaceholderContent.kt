/*
 * Wraps a text field's inner content and draws grey hint text above it while the bound text is
 * empty, using a different grey in dark mode.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

class PlaceholderContent(
    private val isDarkMode: Boolean,
    private val originalText: MutableState<String>
) {
    @Composable
    fun invoke(innerTextField: @Composable () -> Unit) {
        if (originalText.value.isEmpty()) {
            Text(
                text = "请输入接龙内容(每行一条)\n支持自动识别微信接龙格式",
                color = Color(if (isDarkMode) 0xFF9E9E9E else 0xFF757575),
                fontSize = 14.sp
            )
        }
        // Called after any hint, so the field itself is drawn in every case.
        innerTextField()
    }
}
