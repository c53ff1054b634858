/*
 * Holds date conversion strings; every field defaults to empty, so an instance can be built with
 * no arguments, and yarAnimal keeps its name as written.
 */
package com.fenriren.writingcat.ui.screens

data class DateConvertResponse(val solarDate: String = "", val lunarDate: String = "", val ganZhi: String = "", val yarAnimal: String = "", val constellation: String = "", val currentYearDate: String = "", val nextYearDate: String = "")
