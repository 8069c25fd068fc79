/*
 * showDeleteDialog calls this only when its confirm button is tapped.
 */
package com.dravozo.plusone.utils

interface OnDeleteClickListener {
    fun onDelete()
}
