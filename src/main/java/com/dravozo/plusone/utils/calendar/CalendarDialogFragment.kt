package com.dravozo.plusone.utils.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dravozo.plusone.R
import com.dravozo.plusone.common.DayType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.haibin.calendarview.CalendarView
import com.lxj.androidktx.core.visible
import kotlinx.android.synthetic.main.dialog_choose_calendar.view.*
import java.util.Calendar

/**
 * Bottom-sheet date picker whose selectable range depends on dayType; an unmatched dayType leaves
 * the CalendarView's default range.
 */
class CalendarDialogFragment(val dayType: Int, val listener: OnCalendarSelectListener) :
    BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_choose_calendar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.tv_year.text = view.calendarView.curYear.toString()
        view.tv_year.text = view.calendarView.curYear.toString()
        view.calendar_month_tv.text = view.calendarView.curMonth.toString() + "月"
        view.tv_current_day.text = view.calendarView.curDay.toString()

        view.tv_current_day.setOnClickListener {
            view.calendarView.scrollToCurrent()
        }
        val instance = Calendar.getInstance()
        when (dayType) {
            DayType.ANNIVERSARY.value -> {
                // Anniversaries lie in the past: range runs from 1990-01-01 to today;
                // Calendar.MONTH is zero-based, hence the +1.
                view.calendarView.setRange(
                    1990, 1, 1,
                    instance.get(Calendar.YEAR),
                    instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH)
                )
                // Called after setRange so the view starts on today, the end of the new range.
                view.calendarView.scrollToCurrent()
            }
            DayType.COUNTDOWN.value -> {
                // Countdowns can only target today or a later date
                view.calendarView.setRange(
                    view.calendarView.curYear, view.calendarView.curMonth, view.calendarView.curDay,
                    2030, 12, 31,
                )
            }
            DayType.FIRST_TIME.value -> {
                // Same past-only range as anniversaries, ending today.
                view.calendarView.setRange(
                    1990, 1, 1,
                    instance.get(Calendar.YEAR),
                    instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH),
                )
                view.calendarView.scrollToCurrent()
            }

        }

        view.calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {

            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                // Only a user tap commits a date; programmatic selection from scrolling is
                // ignored.
                if (isClick) {
                    view.tv_year.visible()
                    view.tv_year.text = calendar?.year.toString()
                    view.calendar_month_tv.text = "${calendar?.month}月"
                    listener.onSelect(calendar)
                    // The sheet closes after every committed pick, so the listener receives one
                    // date per showing.
                    dismiss()
                }
            }
        })

        view.calendarView.setOnYearChangeListener { nowYear ->
            view.tv_year.text = nowYear.toString()
        }

        view.calendarView.setOnMonthChangeListener { year, month ->
            view.tv_year.text = year.toString()
            view.calendar_month_tv.text = "${month}月"
        }

        // The year label is the source of truth for year paging; it must always hold a plain
        // integer or toInt throws.
        view.calendar_year_left_iv.setOnClickListener {
            // Jumps to January 1 of the previous year, e.g. label 2024 scrolls to 2023-01-01.
            view.calendarView.scrollToCalendar(view.tv_year.text.toString().toInt() - 1, 1, 1, true)
        }

        view.calendar_year_right_iv.setOnClickListener {
            view.calendarView.scrollToCalendar(view.tv_year.text.toString().toInt() + 1, 1, 1, true)
        }
    }
}
