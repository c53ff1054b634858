package com.fenriren.writingcat.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

private suspend fun showConvertSuccess(
    showSuccessAnimation: MutableState<Boolean>,
    context: Context,
    hapticFeedback: HapticFeedback
) {
    // The flag is raised before the toast call, so the animation state is set first.
    showSuccessAnimation.value = true
    showToast(context, hapticFeedback, "转换成功")
}
