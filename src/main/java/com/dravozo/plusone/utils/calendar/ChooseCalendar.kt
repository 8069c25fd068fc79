/*
 * Opens the date-picking sheet from a Context that must be an AppCompatActivity, because any other
 * Context fails the cast.
 */
package com.dravozo.plusone.utils.calendar

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

fun Context.showChooseCalendarView(dayType: Int, listener: OnCalendarSelectListener) {
    val fragment = CalendarDialogFragment(dayType, listener)
    fragment.show(
        (this@showChooseCalendarView as AppCompatActivity).supportFragmentManager,
        fragment.javaClass.simpleName
    )
}
