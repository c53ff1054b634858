/*
 * Holds a sentence's text together with its integer start and end positions.
 */
package com.fenriren.writingcat.ui.screens

data class SentenceInfo(
    val text: String,
    val start: Int,
    val end: Int
)
