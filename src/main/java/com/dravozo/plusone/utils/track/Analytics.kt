package com.dravozo.plusone.utils.track

import android.util.Log

/**
 * Usage events around the Pro screen. They are only written to the log; no analytics service is
 * called.
 */
object Analytics {
    private const val TAG = "Analytics"

    /**
     * from names the place that opened the Pro screen, e.g. "mine" or "diary_cover".
     */
    fun logPremiumPageShowEvent(from: String) {
        // Info level under the tag "Analytics". These lines appear in logcat and are not sent
        // anywhere else.
        Log.i(TAG, "premium_page_show from=$from")
    }

    fun logPremiumPageContinueEvent() {
        Log.i(TAG, "premium_page_continue")
    }

    fun logPremiumPagePayEvent(payType: String, value: Int) {
        Log.i(TAG, "premium_page_pay payType=$payType value=$value")
    }

    fun logPremiumPageUnlockSuccessEvent() {
        Log.i(TAG, "premium_page_unlock_success")
    }
}
