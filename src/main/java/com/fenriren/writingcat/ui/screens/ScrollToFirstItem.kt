package com.fenriren.writingcat.ui.screens

/**
 * Animates to index 0 rather than jumping; must be called from a coroutine.
 */
private suspend fun scrollToFirstItem(listState: androidx.compose.foundation.lazy.LazyListState) {
    listState.animateScrollToItem(0)
}
