/*
 * Contract for one fragment: the original and corrected text, plus integer begin and end
 * positions.
 */
package com.fenriren.writingcat.ui.screens

interface CorrectionFragment { val originalFragment: String; val correctFragment: String; val beginPosition: Int; val endPosition: Int }
