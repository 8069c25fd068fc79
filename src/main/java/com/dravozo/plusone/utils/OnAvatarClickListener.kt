/*
 * Single callback that takes a resource id and an index.
 */
package com.dravozo.plusone.utils

// 头像点击
interface OnAvatarClickListener {
    fun onClick(resId: Int, index: Int)
}
