// Stand-in for the CalendarView library (not served by any registry here): Android's own CalendarView with the range, scrolling and listeners the app calls.
package com.haibin.calendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnCalendarSelectListener {
        fun onCalendarOutOfRange(calendar: Calendar?)

        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }

    fun interface OnYearChangeListener {
        fun onYearChange(year: Int)
    }

    fun interface OnMonthChangeListener {
        fun onMonthChange(year: Int, month: Int)
    }

    private val calendarView = android.widget.CalendarView(context)

    private var selectListener: OnCalendarSelectListener? = null
    private var yearChangeListener: OnYearChangeListener? = null
    private var monthChangeListener: OnMonthChangeListener? = null

    val curYear: Int
        get() = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)

    /** Counted from 1. */
    val curMonth: Int
        get() = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1

    val curDay: Int
        get() = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)

    private var shownYear = curYear
    private var shownMonth = curMonth

    init {
        addView(calendarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Android's view only offers days inside its range, so every pick here is in range and
        // comes from a tap.
        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            showMonth(year, month + 1)
            selectListener?.onCalendarSelect(Calendar(year, month + 1, dayOfMonth), true)
        }
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener) {
        selectListener = listener
    }

    fun setOnYearChangeListener(listener: OnYearChangeListener) {
        yearChangeListener = listener
    }

    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        monthChangeListener = listener
    }

    /** Months are counted from 1; both ends are selectable. */
    fun setRange(minYear: Int, minMonth: Int, minDay: Int, maxYear: Int, maxMonth: Int, maxDay: Int) {
        calendarView.minDate = Calendar(minYear, minMonth, minDay).timeInMillis
        calendarView.maxDate = Calendar(maxYear, maxMonth, maxDay).timeInMillis
    }

    fun scrollToCurrent() {
        scrollToCalendar(curYear, curMonth, curDay, false)
    }

    /** A date outside the range goes to the nearest end of it. */
    fun scrollToCalendar(year: Int, month: Int, day: Int, smoothScroll: Boolean) {
        val time = Calendar(year, month, day).timeInMillis.coerceIn(calendarView.minDate, calendarView.maxDate)
        calendarView.setDate(time, smoothScroll, true)
        val shown = java.util.Calendar.getInstance().apply { timeInMillis = time }
        showMonth(shown.get(java.util.Calendar.YEAR), shown.get(java.util.Calendar.MONTH) + 1)
    }

    private fun showMonth(year: Int, month: Int) {
        if (year == shownYear && month == shownMonth) return
        if (year != shownYear) yearChangeListener?.onYearChange(year)
        monthChangeListener?.onMonthChange(year, month)
        shownYear = year
        shownMonth = month
    }
}
