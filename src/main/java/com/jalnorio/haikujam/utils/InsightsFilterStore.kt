/*
 * Builds the months an insights filter can offer as Pair(month 0–11, year), newest first. The
 * constructor sets a floor of at least July 2019, raised by the given month and year, and every
 * list built is cut off at that floor.
 */
package com.jalnorio.haikujam.utils

import java.util.Calendar

class InsightsFilterStore(month: Int, year: Int) {

    private var startYear = 2019
    private var startMonth = 6
    private val currentMonth: Int
    private val currentYear: Int

    val months = arrayListOf<Pair<Int, Int>>()

        companion object {
            val monthNames = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
            fun formatMonth(month: Pair<Int, Int>): String {
                // Drops the year's first two digits, so Pair(6, 2019) gives "Jul 19".
                return "${monthNames[month.first]} ${month.second.toString().substring(2)}"
            }

        }


        init {
            // A later year replaces both floor values, the same year keeps the later month, and an
            // earlier year leaves July 2019.
            if (startYear < year) {
                startYear = year
                startMonth = month
            }else if(startYear == year){
                startMonth = month.coerceAtLeast(startMonth)
            }

            val calendar = Calendar.getInstance()
            currentYear = calendar.get(Calendar.YEAR)
            currentMonth = calendar.get(Calendar.MONTH)
            // Calendar.MONTH is 0-based, matching monthNames and the pairs here.
            months.addAll(buildMonths(Pair(currentMonth, currentYear), 12))
        }

        fun getMonthsFrom(startFrom: Pair<Int, Int>):ArrayList<Pair<Int,Int>>{
            return buildMonths(startFrom, 12)
        }

        // Steps back one month at a time from max, stopping once before the start month/year.
        fun buildMonths(max: Pair<Int, Int>, count: Int): ArrayList<Pair<Int, Int>> {

            val results = arrayListOf<Pair<Int, Int>>()
            var iterMonth = max.first
            var iterYear = max.second
            for (i in 0 until count) {
                results.add(Pair(iterMonth, iterYear))
                if (iterMonth == 0) {
                    iterMonth = 11
                    iterYear -= 1
                } else {
                    iterMonth -= 1
                }
                // The floor is checked after adding, so max is always kept and the floor month is
                // the last one added: max (8, 2019) gives Sep, Aug, Jul 2019.
                if (iterYear < startYear || (iterYear == startYear && iterMonth < startMonth)) {
                    break
                }
            }
            return results
        }


}
