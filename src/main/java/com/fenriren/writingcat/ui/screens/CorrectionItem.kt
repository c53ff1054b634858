/*
 * Immutable record of a start and end index, with the original and corrected text.
 */
package com.fenriren.writingcat.ui.screens

data class CorrectionItem(val start: Int, val end: Int, val original: String, val corrected: String)
