/*
 * A piece of text with a highlight flag; it has the same fields as HighlightedSegment but is a
 * distinct type.
 */
package com.fenriren.writingcat.ui.screens

data class HighlightedTextSegment(val text: String, val isHighlighted: Boolean)
