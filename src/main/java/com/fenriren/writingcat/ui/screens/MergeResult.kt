/*
 * Pairs an HTML string with a plain-text string as one returned value.
 */
package com.fenriren.writingcat.ui.screens

data class MergeResult(val html: String, val plain: String)
