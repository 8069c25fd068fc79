/*
 * Runs the action only when IDUtils.isLogin holds. Otherwise it shows a toast and opens
 * LoginActivity.
 */
package com.dravozo.plusone.utils

import android.content.Context
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.module.user.LoginActivity

fun Context.actionWithLogin(action: () -> Unit) {
    if (!IDUtils.isLogin()) {
        val msg = getString(R.string.login_to_use)
        toast(msg)
        LoginActivity.actionStart(this)
    } else {
        action.invoke()
    }
}
