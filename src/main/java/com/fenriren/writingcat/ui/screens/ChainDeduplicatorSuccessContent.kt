/*
 * Shows a compact badge in a centred column: a check-mark emoji, the output line count in bold,
 * and the label 去重. The number's colour and the label's grey are both picked by isDarkMode. The
 * count is a caller-owned MutableState that is read here, never written.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Because outputLineCount.value is read while composing, any later assignment to that state by the
 * caller recomposes this badge. The shown figure then follows the latest deduplicated line count.
 */
@Composable
private fun ColumnScope.ChainDeduplicatorSuccessContent(
    isDarkMode: Boolean,
    outputLineCount: MutableState<Int>
) {
    // The column is centred horizontally and top-aligned, so icon, number and label stack as one
    // badge. Its padding and font sizes equal those of the duplicate badge, so only the emoji, the
    // colours and the text differ between the two.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 成功图标
        Text(
            text = "✅",
            fontSize = 20.sp,
            modifier = Modifier.padding(bottom = 4.dp)
        )
        
        // 输出总数
        Text(
            text = "${outputLineCount.value}",
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            color = if (isDarkMode) Color(0xFF81C784) else Color(0xFF4CAF50)
        )
        
        // 去重标签
        Text(
            text = "去重",
            fontSize = 11.sp,
            color = if (isDarkMode) Color(0xFF9E9E9E) else Color(0xFF757575),
            modifier = Modifier.padding(top = 2.dp)
        )
    }
}
