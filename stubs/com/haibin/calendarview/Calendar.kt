// Stand-in for the CalendarView library (not served by any registry here): one calendar day, month counted from 1.
package com.haibin.calendarview

data class Calendar(var year: Int = 0, var month: Int = 0, var day: Int = 0) {

    /** Start of this day in the default time zone. */
    val timeInMillis: Long
        get() = java.util.Calendar.getInstance().apply {
            clear()
            set(year, month - 1, day)
        }.timeInMillis
}
