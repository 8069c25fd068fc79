/*
 * Shows a "first time" card with event text, a yyyy-MM-dd date and a cover image that is loaded
 * twice, once sharp and once blurred. setData sends a DayEntity's content, date and cover through
 * the three setters in that order. A null entity leaves the card unchanged.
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

/**
 * 第一次卡片
 */
class FirstTimeView(context: Context, attributeSet: AttributeSet? = null) : MaterialCardView(context, attributeSet) {

    init {
        // Attaching the layout to this card lets the setters find their views by id.
        LayoutInflater.from(context).inflate(R.layout.view_ft_time, this, true)
    }


    /**
     * 设置事件
     */
    fun setEvent(event: String) {
        findViewById<TextView>(R.id.ft_name_tv).text = event
    }

    /**
     * 设置日期
     */
    fun setDate(timeInMillis: Long) {
        findViewById<TextView>(R.id.ft_date_tv).text = timeInMillis.toDateString("yyyy-MM-dd")
    }

    /**
     * 设置卡片背景
     */
    fun setBackgroundImage(url: String?) {
        // Unlike the anniversary card, the URL is passed to load with no null check.
        findViewById<ShapeableImageView>(R.id.ft_image_iv).load(url)
        findViewById<ShapeableImageView>(R.id.ft_bg_iv).load(url, isBlur = true)
    }

    /**
     *  设置数据
     */
    fun setData(day: DayEntity?) {
        day?.apply {
            setEvent(content)
            setDate(date)
            // cover is passed on as it is, even when null.
            setBackgroundImage(cover)
        }
    }


}
