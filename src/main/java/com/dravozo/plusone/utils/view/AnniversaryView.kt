/*
 * Renders an anniversary card by inflating its own layout into itself and then filling in the
 * event text, a yyyy-MM-dd date, the number of days since that date, and an optional cover image.
 * The setters find their views by id on each call. setData takes a DayEntity and does the same
 * work as setBackgroundImage, setEvent and setDate together, with the date logic repeated inline.
 */
package com.dravozo.plusone.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.dravozo.lib.utils.load
import com.dravozo.plusone.R
import com.dravozo.plusone.database.data.DayEntity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.lxj.androidktx.core.toDateString
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * 纪念日卡片
 */
class AnniversaryView(context: Context, attributeSet: AttributeSet? = null) : MaterialCardView(context, attributeSet) {

    init {
        // attachToRoot is true, so the layout's views become children of this card, which every
        // findViewById below depends on.
        LayoutInflater.from(context).inflate(R.layout.view_day_anniversary, this, true)
    }

    fun setBackgroundImage(filePath: String?) {
        if (filePath != null) {
            findViewById<ShapeableImageView>(R.id.view_anniversary_image_iv).load(filePath)
            // The same file is loaded twice: sharp in the foreground and blurred behind it. A null
            // path leaves both images as they were.
            findViewById<ShapeableImageView>(R.id.view_anniversary_bg_iv).load(filePath, isBlur = true)

        }
    }

    fun setDayCount(dayCount: Int) {
        findViewById<TextView>(R.id.view_anniversary_count_tv).text = dayCount.toString()
    }

    fun setDate(time: Long) {
        findViewById<TextView>(R.id.view_anniversary_date_tv).text = time.toDateString("yyyy-MM-dd")
        val today = LocalDate(System.currentTimeMillis())
        val target = LocalDate(time)
        // daysBetween(target, today) counts whole local days from the target forward. A target two
        // days before today gives 2, and a future target gives a negative number.
        val days = Days.daysBetween(target, today)
        setDayCount(days.days)
    }

    fun setEvent(event: String) {
        findViewById<TextView>(R.id.view_anniversary_event_tv).text = event
    }

    /**
     *  设置数据
     */
    fun setData(dayEntity: DayEntity?) {
        dayEntity?.apply {
            // A null cover skips the image and keeps whatever was loaded before.
            cover?.let { setBackgroundImage(it) }
            setEvent(dayEntity.content)
            findViewById<TextView>(R.id.view_anniversary_date_tv).text = dayEntity.date.toDateString("yyyy-MM-dd")
            val today = LocalDate(System.currentTimeMillis())
            val target = LocalDate(dayEntity.date)
            val days = Days.daysBetween(target, today)
            setDayCount(days.days)
        }
    }
}
