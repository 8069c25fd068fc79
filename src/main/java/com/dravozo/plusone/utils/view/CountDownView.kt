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
import com.lxj.androidktx.core.logi
import com.moos.library.HorizontalProgressView
import org.joda.time.Days
import org.joda.time.LocalDate
import kotlin.math.abs

/**
 * 倒数日卡片
 */
class CountDownView(context: Context, attributeSet: AttributeSet? = null) : MaterialCardView(context, attributeSet) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_count_down, this, true)
    }

    fun setBackgroundImage(filePath: String) {
        findViewById<ShapeableImageView>(R.id.view_countdown_image_iv).load(filePath)
        findViewById<ShapeableImageView>(R.id.view_countdown_bg_iv).load(filePath, isBlur = true)
    }

    fun setDayCount(dayCount: Int) {
        findViewById<TextView>(R.id.view_countdown_count_tv).text = "还有" + dayCount.toString() + "天"
    }

    fun setDate(time: Long) {
        val today = LocalDate(System.currentTimeMillis())
        val target = LocalDate(time)
        // Today to the target date: positive while the date lies ahead, for example 10 days out
        // gives "还有10天".
        val days = Days.daysBetween(today, target)
        setDayCount(days.days)
        // Span from the target back to now: with no creation time, now is the start, so the whole
        // span is still ahead and the progress comes out at 100 when abs is applied.
        val span = Days.daysBetween(target, today)
        // A target of today leaves no span, and so nothing ahead: 0.
        val progress = if (span.days == 0) 0.0 else (100.0 / span.days) * days.days
        logi("------------------end progress----${abs(progress)}")
        findViewById<HorizontalProgressView>(R.id.view_countdown_progress_view).apply {
            setEndProgress(abs(progress).toFloat())
            setProgressDuration(300)
            startProgressAnimation()
        }
    }

    fun setEvent(event: String) {
        findViewById<TextView>(R.id.view_countdown_event_tv).text = event
    }

    /**
     *  设置数据
     */
    fun setData(dayEntity: DayEntity?) {
        dayEntity?.apply {
            cover?.let { setBackgroundImage(it) }
            setEvent(content)
            val today = LocalDate(System.currentTimeMillis())
            val target = LocalDate(dayEntity.date)

            // Days left until the entity's date, counted from today.
            val days = Days.daysBetween(today, target)
            setDayCount(days.days)
            // Total span between the target and the creation time; the ratio of days to span is the
            // share still remaining, e.g. 30 of 100 gives 30.
            val span = Days.daysBetween(target, LocalDate(dayEntity.createTime))
            // A target on the creation day leaves no span to share out: 0.
            val progress = if (span.days == 0) 0.0 else (100.0 / span.days) * days.days

            this@CountDownView.logi("------------------end progress----${abs(progress)}")
            findViewById<HorizontalProgressView>(R.id.view_countdown_progress_view).apply {
                // abs takes away the sign, because span runs from target back to creation and is
                // negative when creation is earlier.
                setEndProgress(abs(progress).toFloat())
                setProgressDuration(300)
                startProgressAnimation()
            }
        }
    }
}
