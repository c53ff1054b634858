/*
 * Wires WarningBanner to screen state: tapping the banner opens the warning dialog, while closing
 * it hides the banner and stores that choice in preferences.
 */
package com.fenriren.writingcat.ui.screens

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

@Composable
internal fun AnimatedVisibilityScope.HomeScreenWarningBanner(
    isDarkMode: Boolean,
    hapticFeedback: HapticFeedback,
    sharedPreferences: SharedPreferences,
    showWarningDialog: MutableState<Boolean>,
    showWarningBanner: MutableState<Boolean>
) {
    WarningBanner(
        isDarkMode = isDarkMode,
        onBannerClick = {
            showWarningDialog.value = true
        },
        onClose = {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            showWarningBanner.value = false
            sharedPreferences.edit().putBoolean("show_warning_banner", false).apply()
        }
    )
}
