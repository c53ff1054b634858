/*
 * Describes a language by code and name, plus its single-line comment marker and its multi-line
 * start and end markers.
 */
package com.fenriren.writingcat.ui.screens

data class LanguageOption(val code: String, val name: String, val singleLineComment: String, val multiLineStart: String, val multiLineEnd: String)
