package com.fenriren.writingcat.ui.screens

import androidx.compose.runtime.MutableState

class InputChangeHandler(
    private val originalText: MutableState<String>,
    private val errorMessage: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Passes every new text value unchanged to onInputChange together with both states.
     */
    override fun invoke(p1: String) {
        onInputChange(originalText, errorMessage, p1)
    }
}

/**
 * Stores the new text and clears the error, so an old message disappears as soon as the user types.
 */
internal fun onInputChange(originalText: MutableState<String>, errorMessage: MutableState<in String>, text: String) {
    originalText.value = text
    errorMessage.value = ""
}
