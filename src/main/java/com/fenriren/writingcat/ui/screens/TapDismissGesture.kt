/*
 * On each tap inside a pointer-input scope, clears focus and hides the software keyboard if a
 * controller exists.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

class TapDismissGesture(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?
) {
    /**
     * Suspends while it detects taps, so it runs until the calling pointer-input coroutine is
     * cancelled.
     */
    suspend fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectTapGestures(
            onTap = {
                focusManager.clearFocus()
                keyboardController?.hide()
            }
        )
    }
}
