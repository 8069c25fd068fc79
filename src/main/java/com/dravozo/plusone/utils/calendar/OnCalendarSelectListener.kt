/*
 * Callback that receives the date a user tapped in the calendar sheet.
 */
package com.dravozo.plusone.utils.calendar

import com.haibin.calendarview.Calendar

interface OnCalendarSelectListener {
    fun onSelect(calendar: Calendar?)
}
