/*
 * Callback for a tap on a list item, giving its view, data and index.
 */
package com.dravozo.lib.helper

import android.view.View

/**
 * @Description: 列表项点击监听
 */
interface OnItemClickListener<T> {

    fun onItemClick(view: View, data: T, position: Int)

}
