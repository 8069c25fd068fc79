// Stand-in for the QQ login SDK (not served by any registry here): signs in at once with an access token and openid made here, with no QQ app or server involved.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.connect.auth.QQToken
import org.json.JSONObject
import java.util.UUID

class Tencent private constructor(appId: String) {

    companion object {
        fun createInstance(appId: String, context: Context): Tencent = Tencent(appId)

        /**
         * Login here finishes without opening another screen, so no result ever waits here and
         * nothing is delivered.
         */
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean =
            false
    }

    val qqToken = QQToken(appId)

    val isSessionValid: Boolean
        get() = qqToken.isSessionValid

    fun setAccessToken(accessToken: String, expiresIn: String) {
        qqToken.setAccessToken(accessToken, expiresIn)
    }

    fun setOpenId(openId: String) {
        qqToken.openId = openId
    }

    /** Completes the login in place with a fresh token and openid valid for 90 days. */
    fun login(activity: Activity, scope: String, listener: IUiListener): Int {
        val response = JSONObject()
            .put("openid", newId())
            .put("access_token", newId())
            .put("expires_in", (90L * 24 * 60 * 60).toString())
        // Runs before login returns; the real SDK delivers the result later through
        // onActivityResultData.
        listener.onComplete(response)
        return 0
    }

    private fun newId() = UUID.randomUUID().toString().replace("-", "").uppercase()
}
