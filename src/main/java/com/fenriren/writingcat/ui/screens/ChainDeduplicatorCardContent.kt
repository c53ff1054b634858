/*
 * Draws the input card: a header row with an icon and a label, then a fixed-height text field
 * whose text is held in originalText. Edits pass through a handler built from originalText and
 * errorMessage. The field's look comes from PlaceholderContent. The caller owns both states, and
 * this composable only renders them and forwards changes. Every color switches on isDarkMode.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenriren.writingcat.ui.theme.AppColors

@Composable
private fun ColumnScope.ChainDeduplicatorCardContent(
    isDarkMode: Boolean,
    originalText: MutableState<String>,
    errorMessage: MutableState<String>
) {
    Column(modifier = Modifier.padding(20.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // The icon is green in dark mode and blue in light mode, separate from the label color
            // beside it.
            Text(
                text = "📝",
                color = if (isDarkMode) Color(0xFF4CAF50) else Color(0xFF2196F3),
                fontSize = 18.sp
            )
            Text(
                text = "输入接龙内容",
                modifier = Modifier.padding(start = 8.dp),
                color = if (isDarkMode) Color.White else Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
        // remember keeps one InputChangeHandler for this call site across recompositions, rather
        // than building a new one on every redraw. In the modifier chain, background and border
        // are drawn at the full 180dp size, and the trailing 15dp padding only insets the text.
        // Moving padding earlier in the chain would shrink the painted box. PlaceholderContent
        // returns a lambda that is invoked at once with innerTextField, so that lambda decides
        // where the editable text is placed.
        BasicTextField(
            value = originalText.value,
            onValueChange = remember { InputChangeHandler(originalText, errorMessage) },
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .background(
                    if (isDarkMode) Color(0xFF1E1E1E) else Color.White,
                    shape = RoundedCornerShape(12.dp)
                )
                .border(
                    width = 1.dp,
                    color = if (isDarkMode) Color(0xFF333333) else AppColors.borderLight,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(15.dp),
            textStyle = TextStyle(
                color = if (isDarkMode) Color.White else Color.Black,
                fontSize = 14.sp
            ),
            decorationBox = { innerTextField -> PlaceholderContent(isDarkMode, originalText).invoke(innerTextField) }
        )
    }
}
