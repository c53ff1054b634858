/*
 * Draws a full-width rounded banner with a small spinner beside a converting-in-progress label,
 * coloured entirely from the ColorScheme given to the constructor. Content is a member extension
 * on AnimatedVisibilityScope, so a caller needs both an instance of this class and that scope, as
 * inside an AnimatedVisibility block; it takes no arguments and keeps no state.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 转换中指示器 Composable 函数
class ConvertingIndicatorContent(private val colorScheme: ColorScheme) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Modifier order matters: the first padding is margin outside the clip, clip rounds the
        // gradient so its corners stay rounded, and the last padding insets the content from that
        // edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 12.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            colorScheme.primaryContainer,
                            colorScheme.primaryContainer.copy(alpha = 0.7f)
                        )
                    )
                )
                .padding(12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // No progress value is passed, so this overload spins indeterminately for as long as
            // the banner is shown.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = colorScheme.primary,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Spinner and label share colorScheme.primary, and Alignment.Top lines them up by
            // their top edges rather than centring them.
            Text(
                text = "正在转换中...",
                color = colorScheme.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
