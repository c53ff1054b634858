/*
 * One piece of text, with a flag that marks whether it is highlighted.
 */
package com.fenriren.writingcat.ui.screens

data class HighlightedSegment(val text: String, val isHighlighted: Boolean)
