/*
 * Pairs a content string with an integer count, the same shape as DuplicateItem but a separate
 * type.
 */
package com.fenriren.writingcat.ui.screens

data class ChainDuplicateItem(val content: String, val count: Int)
