/*
 * Adds a solid-colour divider to a RecyclerView and takes its direction from the layout manager
 * through the orientation extension property.
 */
package com.dravozo.lib.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * @Description: RecyclerView 添加分割线
 */
fun RecyclerView.decoration(@ColorInt color: Int = Color.parseColor("#DEDEDE"), size: Int = 1, isReplace: Boolean = true): RecyclerView {
    // With no known layout manager (-1) the divider takes the list's default, vertical.
    val divider = DividerItemDecoration(context, if (orientation == -1) DividerItemDecoration.VERTICAL else orientation)
    // The drawable's intrinsic size sets the divider's thickness in pixels. For example, size 1
    // gives a one-pixel line.
    val drawable = GradientDrawable().apply {
        setColor(color)
        shape = GradientDrawable.RECTANGLE
        setSize(size, size)
    }
    divider.setDrawable(drawable)
    // With isReplace, only the decoration at index 0 is removed, so calling decoration twice
    // leaves one divider instead of stacking two.
    if (isReplace && itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
    addItemDecoration(divider)
    return this
}

/**
 * RecyclerView.LayoutManager 转换 orientation
 */
val RecyclerView.orientation: Int
    get() {
        // GridLayoutManager extends LinearLayoutManager, so grids match the first branch. Any
        // other manager, or null, gives -1.
        return when (layoutManager) {
            is LinearLayoutManager -> (layoutManager as LinearLayoutManager).orientation
            is GridLayoutManager -> (layoutManager as GridLayoutManager).orientation
            is StaggeredGridLayoutManager -> (layoutManager as StaggeredGridLayoutManager).orientation
            else -> -1
        }
    }
