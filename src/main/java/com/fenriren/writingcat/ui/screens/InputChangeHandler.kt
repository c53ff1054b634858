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
