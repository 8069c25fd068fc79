/*
 * showEditNicknameDialog passes the field's text here on confirm.
 */
package com.dravozo.plusone.utils

interface OnDialogEditClickListener {
    fun onConfirm(content: String)
}
