// Stand-in for the QQ login SDK (not served by any registry here): the session of a signed-in user.
package com.tencent.connect.auth

class QQToken(val appId: String) {
    var accessToken: String? = null
        private set
    var openId: String? = null
    private var expireTimeInMillis = 0L

    /** expiresIn is in seconds, as the login response gives it. */
    fun setAccessToken(token: String, expiresIn: String) {
        accessToken = token
        expireTimeInMillis = System.currentTimeMillis() + (expiresIn.toLongOrNull() ?: 0L) * 1000
    }

    val isSessionValid: Boolean
        get() = !accessToken.isNullOrEmpty() && !openId.isNullOrEmpty() &&
                System.currentTimeMillis() < expireTimeInMillis
}
