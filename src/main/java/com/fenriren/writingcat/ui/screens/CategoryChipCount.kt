/*
 * Renders a category chip's numeric count as small semibold text whose color depends on selection.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun CategoryChipCount(count: Int, isSelected: Boolean, textColor: Color) {
    Text(
        text = count.toString(),
        color = if (isSelected) Color.White else textColor.copy(alpha = 0.6f),
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
