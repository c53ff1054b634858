/*
 * Renders a grid of special symbols for a symbol picker screen and sends each press to helper
 * functions defined elsewhere in the package. Every cell reads and writes the shared
 * pressedSymbolKey state. A press stores the cell's key, the cell recomposes smaller and
 * highlighted, and a main-thread callback later clears the key. Taps pass the symbol and
 * previewText to addSymbol, while long presses pass it with the clipboard, haptics and context to
 * copySingleSymbol; this function uses those parameters only to forward them.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Lays out currentSymbols in a five-column grid. A tap passes the symbol to addSymbol, and a long
 * press passes it to copySingleSymbol; activeCategory is only read here.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ColumnScope.SpecialSymbolsScreenColumnContent(
    colorScheme: ColorScheme,
    currentSymbols: List<SymbolItem>,
    clipboardManager: ClipboardManager,
    hapticFeedback: HapticFeedback,
    context: Context,
    activeCategory: MutableState<String>,
    pressedSymbolKey: MutableState<String?>,
    previewText: MutableState<String>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A dimmed hint label above the grid describes the two gestures, and it is still shown
        // when currentSymbols is empty.
        Text(
            text = "点击添加 · 长按复制",
            modifier = Modifier.padding(start = 4.dp, bottom = 4.dp),
            color = colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            fontSize = 11.sp
        )
        // Symbols are laid out in rows of five cells
        val rows = (currentSymbols.size + 4) / 5
        // rows is a ceiling division. For example, 12 symbols give (12 + 4) / 5 = 3 rows, and an
        // empty list gives 0 rows, so only the hint remains.
        repeat(rows) { rowIndex ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                repeat(5) { colIndex ->
                    val symbolIndex = rowIndex * 5 + colIndex
                    if (symbolIndex < currentSymbols.size) {
                        val symbol = currentSymbols[symbolIndex]
                        // The key joins the category with the position, so index 3 in one category
                        // and index 3 in another never share a highlight. Because pressedSymbolKey
                        // holds a single nullable key, at most one cell looks pressed at a time.
                        val symbolKey = "${activeCategory.value}_$symbolIndex"
                        val isPressed = pressedSymbolKey.value == symbolKey
                        // Both animations run for 100 ms, which is shorter than the 150 ms reset
                        // delay below. The shrink to 92 percent and the colour change therefore
                        // finish before the cell returns to normal.
                        val animatedScale by animateFloatAsState(
                            targetValue = if (isPressed) 0.92f else 1.0f,
                            animationSpec = tween(durationMillis = 100),
                            label = "symbolScale"
                        )
                        val animatedBgColor by animateColorAsState(
                            targetValue = if (isPressed) colorScheme.primaryContainer
                            else colorScheme.surfaceVariant.copy(alpha = 0.5f),
                            animationSpec = tween(durationMillis = 100),
                            label = "symbolBgColor"
                        )
                        // weight(1f) gives each of the five cells an equal share of the row width
                        // after the 8 dp gaps, and aspectRatio(1f) then makes each cell square.
                        // scale comes before clip and background, so the rounded, coloured tile
                        // shrinks as a whole while pressed.
                        Box(
                            modifier = Modifier
                                .weight(1.0f)
                                .aspectRatio(1.0f)
                                .scale(animatedScale)
                                .clip(RoundedCornerShape(12.dp))
                                .background(animatedBgColor)
                                .combinedClickable(
                                    onLongClick = {
                                        pressedSymbolKey.value = symbolKey
                                        copySingleSymbol(clipboardManager, hapticFeedback, context, symbol)
                                        // Release the pressed highlight shortly afterwards
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            // This clears the key unconditionally, whichever cell
                                            // holds it when the 150 ms have passed.
                                            pressedSymbolKey.value = null
                                        }, 150L)
                                    },
                                    onClick = {
                                        pressedSymbolKey.value = symbolKey
                                        addSymbol(hapticFeedback, previewText, symbol)
                                        // Release the pressed highlight shortly afterwards
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            pressedSymbolKey.value = null
                                        }, 150L)
                                    }
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center
                            ) {
                                // The glyph follows the same isPressed flag as the tile. It
                                // switches to the primary colour at once, while the tile
                                // background fades over its tween.
                                Text(
                                    text = symbol.char,
                                    color = if (isPressed) colorScheme.primary else colorScheme.onSurface,
                                    fontSize = 22.sp
                                )
                                Spacer(modifier = Modifier.height(2.dp))
                                // maxLines = 1 keeps a long name to one line, so the glyph and
                                // label stay within the fixed square tile.
                                Text(
                                    text = symbol.name,
                                    color = colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                                    fontSize = 9.sp,
                                    maxLines = 1
                                )
                            }
                        }
                    } else {
                        // Empty cell keeps the last row aligned to the grid
                        Spacer(modifier = Modifier.weight(1.0f))
                    }
                }
            }
        }
    }
}
