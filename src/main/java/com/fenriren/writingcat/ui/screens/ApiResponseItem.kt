/*
 * Contract for an item that holds a corrected query string together with its correction fragments.
 */
package com.fenriren.writingcat.ui.screens

interface ApiResponseItem { val correctQuery: String; val fragments: List<CorrectionFragment> }
