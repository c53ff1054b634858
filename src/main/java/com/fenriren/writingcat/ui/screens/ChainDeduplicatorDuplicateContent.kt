/*
 * Shows a compact badge in a centred column: a warning emoji, the current duplicate count in bold,
 * and the label 重复. The number's colour and the label's grey both switch on isDarkMode. The count
 * comes from a MutableState owned by the caller, and this code only reads it.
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
 * Reading duplicateCount.value during composition subscribes this composable to that state. When
 * the caller changes the count, only this badge recomposes with the new number. No write-back
 * happens here.
 */
@Composable
private fun ColumnScope.ChainDeduplicatorDuplicateContent(
    isDarkMode: Boolean,
    duplicateCount: MutableState<Int>
) {
    // Top arrangement with horizontal centring stacks icon, count and label as one vertical badge.
    // The 12dp by 14dp padding, the 20sp icon and number and the 11sp label match the success
    // badge, so the two badges share one layout.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 警告图标
        Text(
            text = "⚠️",
            fontSize = 20.sp,
            modifier = Modifier.padding(bottom = 4.dp)
        )
        
        // 重复总数
        Text(
            text = "${duplicateCount.value}",
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            color = if (isDarkMode) Color(0xFFE57373) else Color(0xFFEF5350)
        )
        
        // 重复标签
        Text(
            text = "重复",
            fontSize = 11.sp,
            color = if (isDarkMode) Color(0xFF9E9E9E) else Color(0xFF757575),
            modifier = Modifier.padding(top = 2.dp)
        )
    }
}
