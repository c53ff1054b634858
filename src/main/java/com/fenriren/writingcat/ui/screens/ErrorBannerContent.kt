/*
 * Draws a full-width, rounded error banner with a warning glyph followed by the text held in a
 * shared error-message state. The instance is called like a composable function. Because the
 * message is read during composition, the banner recomposes whenever that state's value changes.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The error message is passed in as a state object rather than a string, so new values set
 * elsewhere reach this banner without rebuilding it.
 */
internal class ErrorBannerContent(
    private val isDark: Boolean,
    private val colorScheme: ColorScheme,
    private val errorMessage: MutableState<String>
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Modifier order matters: the first 15dp padding acts as an outer margin, the clip and
        // background then cover only the inset area, and the final 16dp pads the content inside
        // the colored box.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 15.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (isDark) colorScheme.errorContainer else Color(
                    0xFFFFF2F0
                ))
                .padding(16.dp)
        ) {
            Text(
                text = "⚠️",
                modifier = Modifier.padding(end = 8.dp),
                fontSize = 16.sp
            )
            // Uses the theme's error color in both modes, while the background switches between
            // errorContainer in dark mode and a fixed light color otherwise.
            Text(
                text = errorMessage.value,
                color = colorScheme.error,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
