/*
 * Holds the counts from a text statistics pass. Every field defaults to zero, so
 * StatisticsResult() represents empty text.
 */
package com.fenriren.writingcat.ui.screens

data class StatisticsResult(
    val totalChars: Int = 0,
    val pureTextChars: Int = 0,
    val chineseChars: Int = 0,
    val englishWords: Int = 0,
    val numbers: Int = 0,
    val punctuation: Int = 0,
    val spaces: Int = 0,
    val paragraphs: Int = 0,
    val lines: Int = 0
)
