/*
 * Animates a lazy list back to index 0, suspending until the scroll finishes.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToFirstItem(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
