/*
 * Callbacks for a ColorBean choice or a custom-color request.
 */
package com.dravozo.plusone.utils

interface OnCategoryColorClickListener {
    fun showCustomColor()
    fun onClick(data: ColorBean)
}
