/*
 * Shows a bottom-sheet calendar for picking one date, hands the tapped date to an
 * OnCalendarSelectListener and then closes. The range you can pick from depends on dayType: past
 * dates up to today for anniversaries and first times, and today onward for countdowns. A year and
 * month header follows the calendar as it pages, and the arrow buttons jump a year at a time from
 * the year shown in that header.
 */
package com.dravozo.plusone.utils.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DayType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.haibin.calendarview.CalendarView
import com.lxj.androidktx.core.visible
import java.util.Calendar

class CalendarDialogFragment(val dayType: Int, val listener: OnCalendarSelectListener?) :
    BottomSheetDialogFragment() {
    // The system recreates a shown sheet (rotation, restored process) through this constructor;
    // with no listener to take a date, that sheet closes at once.
    constructor() : this(-1, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (listener == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_choose_calendar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tv_year = view.findViewById<TextView>(R.id.tv_year)
        val calendar_month_tv = view.findViewById<TextView>(R.id.calendar_month_tv)
        val tv_current_day = view.findViewById<TextView>(R.id.tv_current_day)
        val calendarView = view.findViewById<CalendarView>(R.id.calendarView)
        val calendar_year_left_iv = view.findViewById<ImageView>(R.id.calendar_year_left_iv)
        val calendar_year_right_iv = view.findViewById<ImageView>(R.id.calendar_year_right_iv)

        tv_year.text = calendarView.curYear.toString()
        calendar_month_tv.text = calendarView.curMonth.toString() + "月"
        tv_current_day.text = calendarView.curDay.toString()

        tv_current_day.setOnClickListener {
            calendarView.scrollToCurrent()
        }
        // java.util.Calendar counts months from zero, so MONTH + 1 matches the one-based months
        // the calendar view takes; in March, get(MONTH) gives 2 and the range ends on month 3.
        val instance = Calendar.getInstance()
        // Any other dayType, such as the -1 from the no-argument constructor, leaves the view's
        // default range.
        when (dayType) {
            DayType.ANNIVERSARY.value -> {
                calendarView.setRange(
                    1990, 1, 1,
                    instance.get(Calendar.YEAR),
                    instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH)
                )
                // Shows the month holding today, the last day you can select, once the range is
                // set.
                calendarView.scrollToCurrent()
            }
            DayType.COUNTDOWN.value -> {
                // Countdowns can only target today or a later date
                calendarView.setRange(
                    calendarView.curYear, calendarView.curMonth, calendarView.curDay,
                    2030, 12, 31,
                )
            }
            DayType.FIRST_TIME.value -> {
                calendarView.setRange(
                    1990, 1, 1,
                    instance.get(Calendar.YEAR),
                    instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH),
                )
                calendarView.scrollToCurrent()
            }

        }

        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // Taps on days outside the range are ignored, so the sheet stays open.
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {

            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                // Only user taps pass the date on, and the listener gets it before the sheet
                // closes; selections the view makes itself leave the sheet open.
                if (isClick) {
                    tv_year.visible()
                    tv_year.text = calendar?.year.toString()
                    calendar_month_tv.text = "${calendar?.month}月"
                    listener?.onSelect(calendar)
                    dismiss()
                }
            }
        })

        // The year and month callbacks keep tv_year holding the shown year, which the arrow
        // buttons read back.
        calendarView.setOnYearChangeListener { nowYear ->
            tv_year.text = nowYear.toString()
        }

        calendarView.setOnMonthChangeListener { year, month ->
            tv_year.text = year.toString()
            calendar_month_tv.text = "${month}月"
        }

        calendar_year_left_iv.setOnClickListener {
            // Parses the header year and scrolls to 1 January of the year before, so with 2024
            // shown it goes to 2023-01-01; the right arrow adds one the same way.
            calendarView.scrollToCalendar(tv_year.text.toString().toInt() - 1, 1, 1, true)
        }

        calendar_year_right_iv.setOnClickListener {
            calendarView.scrollToCalendar(tv_year.text.toString().toInt() + 1, 1, 1, true)
        }
    }
}
