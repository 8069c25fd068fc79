package com.dravozo.lib.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs the action at once on the main thread, or posts it to the main thread from any other.
 */
fun runOnUIThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action()
    } else {
        // Each call makes a new Handler on the main looper. Posted actions run in posting order.
        Handler(Looper.getMainLooper()).post(action)
    }
}
