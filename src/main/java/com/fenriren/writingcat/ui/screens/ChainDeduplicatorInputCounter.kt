/*
 * Shows the input-line tally as a centered stack: an icon, the current count in bold, and a small
 * label. Reading inputLineCount.value during composition subscribes this composable to that state,
 * so it redraws whenever the caller changes the count.
 */
package com.fenriren.writingcat.ui.screens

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

@Composable
private fun ColumnScope.ChainDeduplicatorInputCounter(isDarkMode: Boolean, inputLineCount: MutableState<Int>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 12.dp,
                vertical = 14.dp
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "📥",
            modifier = Modifier.padding(bottom = 4.dp),
            fontSize = 20.sp
        )
        // The count is shown as-is through toString, so zero or any other value renders without
        // formatting. Only its blue shade changes with isDarkMode.
        Text(
            text = inputLineCount.value.toString(),
            color = if (isDarkMode) Color(0xFF64B5F6) else Color(0xFF2196F3),
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold
        )
        // Gray caption under the count. The 2dp top padding keeps it close to the number.
        Text(
            text = "输入",
            modifier = Modifier.padding(top = 2.dp),
            color = if (isDarkMode) Color(0xFF9E9E9E) else Color(0xFF757575),
            fontSize = 11.sp
        )
    }
}
