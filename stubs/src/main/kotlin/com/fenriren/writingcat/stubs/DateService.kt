// Local replacement of the date conversion service: Gregorian <-> lunar with cn.6tail:lunar.
package com.fenriren.writingcat.stubs

import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import java.time.LocalDate

object DateService {
    /**
     * [date] is "YYYY-MM-DD"; [type] 0 reads it as a Gregorian date, 1 as a lunar one. Fields that
     * don't apply are left out rather than sent as null.
     */
    fun convert(date: String, type: Int, today: LocalDate = LocalDate.now()): Map<String, Any> {
        val (year, month, day) = date.split("-").map { it.toInt() }
        require(year in 1900..2100) { "year out of range" }
        val result = linkedMapOf<String, Any>()
        val lunar = when (type) {
            0 -> {
                LocalDate.of(year, month, day) // rejects dates such as 2023-02-31
                Solar.fromYmd(year, month, day).lunar
            }
            1 -> {
                val lunar = Lunar.fromYmd(year, month, day)
                require(lunar.day == day && lunar.month == month) { "no such lunar date" }
                sameDayIn(today.year, month, day)?.let { result["currentYearDate"] = it }
                sameDayIn(today.year + 1, month, day)?.let { result["nextYearDate"] = it }
                lunar
            }
            else -> throw IllegalArgumentException("type must be 0 or 1")
        }
        val solar = lunar.solar
        result["solarDate"] = solar.toYmd()
        result["lunarDate"] = "${lunar.yearInChinese}年${lunar.monthInChinese}月${lunar.dayInChinese}"
        result["ganZhi"] = "${lunar.yearInGanZhi}年 ${lunar.monthInGanZhi}月 ${lunar.dayInGanZhi}日"
        result["yarAnimal"] = lunar.yearShengXiao
        result["constellation"] = solar.xingZuo + "座"
        return result
    }

    // The Gregorian date of this lunar month and day in another lunar year; null when that year's
    // month is a day shorter.
    private fun sameDayIn(lunarYear: Int, month: Int, day: Int): String? =
        try {
            Lunar.fromYmd(lunarYear, month, day).takeIf { it.day == day }?.solar?.toYmd()
        } catch (e: IllegalArgumentException) {
            null
        }
}
