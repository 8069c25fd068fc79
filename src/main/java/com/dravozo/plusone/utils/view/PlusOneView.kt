/*
 * The constructor inflates view_plus_one into the card itself and wires its button to the
 * listener. setData spreads a DayEntity over setEvent, setCount and setBackgroundImage. Each
 * setter looks its view up again on every call, so the setters can run in any order after
 * construction.
 */
package com.dravozo.plusone.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dravozo.lib.utils.load
import com.dravozo.plusone.R
import com.dravozo.plusone.database.data.DayEntity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView

/**
 * +1卡片
 */
class PlusOneView(context: Context, attributeSet: AttributeSet? = null) : MaterialCardView(context, attributeSet) {

    private var listener: OnPlusOneClickListener? = null

    init {
        // attachToRoot is true, so the layout's views become children of this card and
        // findViewById on the card reaches them.
        LayoutInflater.from(context).inflate(R.layout.view_plus_one, this, true)
        findViewById<Button>(R.id.view_plus_one_bt).setOnClickListener {
            // The listener is read at click time, so one set after construction still gets taps;
            // while it is null, taps do nothing.
            listener?.onPlusOne()
        }
    }

    fun setPlusOneClickListener(listener: OnPlusOneClickListener?) {
        this.listener = listener
    }

    fun setEvent(event: String) {
        findViewById<TextView>(R.id.view_plus_one_event_tv).text = event
    }

    /**
     * 设置次数，未记录次数时按1次显示，与详情页一致
     */
    fun setCount(count: Int?) {
        // For example, null shows "已经做过1次", while a stored 0 shows 0.
        findViewById<TextView>(R.id.view_plus_one_count_tv).text = "已经做过${count ?: 1}次"
    }

    /**
     * 设置卡片背景，没有封面时显示默认背景
     */
    fun setBackgroundImage(url: String?) {
        // image is either the URL string or a drawable resource id. The same source feeds both the
        // sharp foreground and the blurred backdrop.
        val image = url ?: R.drawable.shape_default_background
        findViewById<ShapeableImageView>(R.id.view_plus_one_image_iv).load(image)
        findViewById<ImageView>(R.id.view_plus_one_bg_iv).load(image, isBlur = true)
    }

    /**
     *  设置数据
     */
    fun setData(day: DayEntity?) {
        // A null day changes nothing, so the card keeps whatever it showed before.
        day?.apply {
            setEvent(content)
            setCount(count)
            setBackgroundImage(cover)
        }
    }

    interface OnPlusOneClickListener {
        fun onPlusOne()
    }
}
