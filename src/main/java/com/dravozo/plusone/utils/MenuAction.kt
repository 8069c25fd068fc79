/*
 * Shows an item-list action dialog and a confirm dialog, and routes each tap to the matching
 * listener callback.
 */
package com.dravozo.plusone.utils

import android.content.Context
import com.dravozo.plusone.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun Context.showActionMenuDialog(title: String, message: String, showCollect: Boolean, listener: OnActionMenuClickListener) {
    // With showCollect, the 置顶 item comes first, so the same position means different actions. For
    // example, position 1 is edit with it and delete without it.
    val items = if (showCollect) {
        arrayOf<CharSequence>("置顶", "编辑", "删除")
    } else {
        arrayOf<CharSequence>("编辑", "删除")
    }
    MaterialAlertDialogBuilder(this)
        .setTitle(title)
        .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog?.dismiss()
        }
        .setItems(items) { di, position ->
            if (showCollect) {
                // This mapping must match the items array built above, position for position.
                when (position) {
                    0 -> listener.onCollect()
                    1 -> listener.onEdit()
                    2 -> listener.onDelete()
                }
            } else {
                when (position) {
                    0 -> listener.onEdit()
                    1 -> listener.onDelete()
                }
            }
            di.dismiss()
        }
        .show()
}


fun Context.showDeleteDialog(message: String? = null, listener: OnDeleteClickListener) {
    // Only the confirm button calls onDelete; cancel just dismisses the dialog.
    MaterialAlertDialogBuilder(this)
        .setMessage(message)
        .setPositiveButton(R.string.confirm) { di, _ ->
            listener.onDelete()
            di?.dismiss()
        }
        .setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog?.dismiss()
        }
        .show()
}
