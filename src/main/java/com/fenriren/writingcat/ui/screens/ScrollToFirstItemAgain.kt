/*
 * Suspends while it animates the given list smoothly to its first item.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToFirstItemAgain(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
