/*
 * A LinearLayout that inflates view_status_bar into itself and sets that child's height to the
 * system status bar height.
 */
package com.dravozo.lib.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dravozo.lib.R

/**
 * @description: 自定义状态栏
 */
class StatusBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_status_bar, this, true)
        val params =
            findViewById<View>(R.id.view_status_bar).layoutParams as LayoutParams
        params.height = getStatusBarHeight(context)
        // Assigning the layoutParams again makes the view request a new layout that uses the new
        // height.
        findViewById<View>(R.id.view_status_bar).layoutParams = params
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimen status_bar_height by name. If it is not found, the id is 0
        // and the height falls back to 0.
        val resourceId: Int = context.applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return context.applicationContext.resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }
}
