/*
 * On each tap in the pointer input scope, clears focus and hides the software keyboard.
 */
package com.fenriren.writingcat.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal suspend fun PointerInputScope.detectTapToHideKeyboard(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?
) {
    // This suspends until the scope is cancelled; a null keyboard controller skips only the hide.
    detectTapGestures(onTap = {
        focusManager.clearFocus()
        keyboardController?.hide()
    })
}
