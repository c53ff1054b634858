/*
 * Wraps the platform toast with a haptic pulse for the screens in this package. showConvertSuccess
 * also raises a success-animation flag before the toast appears.
 */
package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import android.widget.Toast

private suspend fun showConvertSuccess(
    showSuccessAnimation: MutableState<Boolean>,
    context: Context,
    hapticFeedback: HapticFeedback
) {
    // The flag is raised before the toast call, so the animation state is set first.
    showSuccessAnimation.value = true
    showToast(context, hapticFeedback, "转换成功")
}

// Every toast comes with a light haptic pulse.
internal fun showToast(context: Context, hapticFeedback: HapticFeedback, message: String) {
    // Toast.makeText needs a Looper on the calling thread. In tests, AnyThreadToast replaces it so
    // that callers on background threads still work.
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
}
