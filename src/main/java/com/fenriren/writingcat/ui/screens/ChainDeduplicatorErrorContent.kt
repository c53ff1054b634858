package com.fenriren.writingcat.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Error display component showing the current error message in a bordered box.
 */
class ChainDeduplicatorErrorContent(
    private val isDarkMode: Boolean,
    private val errorMessage: MutableState<String>
) {
    /**
     * Renders the error message inside an animated visibility scope.
     *
     * The component:
     * - Adapts background and border colors based on theme
     * - Applies 15dp outer padding on each side
     * - Centers text horizontally
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Full width with 15dp outer padding on each side
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp)
            .background(
                color = if (isDarkMode) Color(0xFF331E1E) else Color(0xFFFFEBEE), // Dark red or light pink
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 1.dp,
                color = if (isDarkMode) Color(0xFFD32F2F) else Color(0xFFEF5350), // Red border
                shape = RoundedCornerShape(12.dp)
            )
            .padding(12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Reading errorMessage.value here subscribes this composable to the state, so
            // assigning a new message recomposes the text in place. The text color stays the same
            // in both themes, unlike the background and border above. An empty message still draws
            // the bordered box, sized by the 12dp inner padding alone, so hiding it depends on the
            // surrounding visibility animation.
            Text(
                text = errorMessage.value,
                color = Color(0xFFEF5350),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
