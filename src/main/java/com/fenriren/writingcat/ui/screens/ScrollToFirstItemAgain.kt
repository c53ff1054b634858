package com.fenriren.writingcat.ui.screens

/**
 * Animates back to index 0; suspends until the scroll animation finishes.
 */
private suspend fun scrollToFirstItemAgain(listState: androidx.compose.foundation.lazy.LazyListState) {
    listState.animateScrollToItem(0)
}
