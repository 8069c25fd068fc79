/*
 * The action menu dialog calls one of these per chosen item.
 */
package com.dravozo.plusone.utils

interface OnActionMenuClickListener {
    fun onCollect()
    fun onEdit()
    fun onDelete()
}
