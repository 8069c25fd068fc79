package com.dravozo.lib.utils

import android.content.Context
import android.widget.Toast
import com.dravozo.lib.LibConfig

/**
 * Uses the application context from LibConfig, so it needs no Activity and works from any thread.
 */
fun toast(msg: CharSequence?) {
    toast(LibConfig.context, msg)
}

/**
 * The first argument is used as the context when it is one; anything else (a ViewModel, a
 * CoroutineScope...) falls back to the application context. Safe to call from any thread.
 */
fun toast(context: Any?, msg: CharSequence?) {
    val ctx = context as? Context ?: LibConfig.context
    runOnUIThread {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }
}
