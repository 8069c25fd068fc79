/*
 * Builds two Material alert dialogs as Context extensions. One edits a nickname and passes the
 * confirmed text to a listener. The other shows the privacy text and sets the
 * need_show_privacy_dialog preference to false when either of its buttons is tapped.
 */
package com.dravozo.plusone.utils

import android.content.Context
import android.view.LayoutInflater
import com.dravozo.lib.view.WebActivity
import com.dravozo.plusone.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lxj.androidktx.core.putBoolean
import com.lxj.androidktx.core.sp

/**
 * The field starts with the given nickname. On confirm, the current text is read back from the
 * same view and passed to onConfirm; with a null listener, confirm only closes the dialog.
 */
fun Context.showEditNicknameDialog(nickname: String, listener: OnDialogEditClickListener? = null) {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_text, null)
    view.findViewById<TextInputEditText>(R.id.text_input_edit_text).setText(nickname)
    val textInputLayout = view.findViewById<TextInputLayout>(R.id.text_input_layout)

    textInputLayout.hint = "昵称"
    MaterialAlertDialogBuilder(this)
        .setTitle("修改昵称")
        .setView(view)
        .setPositiveButton(R.string.confirm) { di, _ ->
            listener?.let {
                val et = view.findViewById<TextInputEditText>(R.id.text_input_edit_text)
                listener.onConfirm(et.text.toString())
            }
            di.dismiss()
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/**
 * 显示隐私协议对话框
 */
fun Context.showPrivacyDialog() {
    // The dialog is not cancelable, so the back key and outside taps leave it open. It closes only
    // through a button, and both buttons clear the flag.
    MaterialAlertDialogBuilder(this)
        .setTitle("用户隐私协议")
        .setMessage(R.string.dialog_privacy_content)
        .setCancelable(false)
        .setPositiveButton(R.string.confirm) { dialog, _ ->
            sp().putBoolean("need_show_privacy_dialog", false)
            dialog?.dismiss()
        }
        .setNeutralButton("查看协议") { dialog, _ ->
            WebActivity.actionStart(this, "file:///android_asset/privacy/privacy.htm", "用户隐私协议")
            sp().putBoolean("need_show_privacy_dialog", false)
            dialog?.dismiss()
        }
        .show()
}
