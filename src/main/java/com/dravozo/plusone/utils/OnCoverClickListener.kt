/*
 * Callbacks for a CoverBean choice or opening the gallery.
 */
package com.dravozo.plusone.utils

interface OnCoverClickListener {
    fun openGallery()
    fun onItemClick(bean: CoverBean)//选中的图片
}
