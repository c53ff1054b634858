/*
 * Pairs an orig string with its corr string as one homophone entry.
 */
package com.fenriren.writingcat.ui.screens

data class HomophoneError(val orig: String, val corr: String)
