/*
 * Bundles an HTML string, a plain string and the correction fragments into one value.
 */
package com.fenriren.writingcat.ui.screens

data class ApiCorrectionResult(val html: String, val plain: String, val fragments: List<CorrectionFragment>)
