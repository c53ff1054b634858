/*
 * Pairs a content string with an integer count; data class equality compares both fields.
 */
package com.fenriren.writingcat.ui.screens

data class DuplicateItem(val content: String, val count: Int)
