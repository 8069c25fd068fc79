// Stand-in for the QQ login SDK (not served by any registry here): the signed-in user's profile, a fixed nickname and no avatar picture.
package com.tencent.connect

import android.content.Context
import com.tencent.connect.auth.QQToken
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

class UserInfo(context: Context, private val token: QQToken) {

    fun getUserInfo(listener: IUiListener) {
        if (!token.isSessionValid) {
            listener.onError(UiError(-1, "not signed in", "请先登录"))
            return
        }
        // Answers before returning; the real SDK answers after a network request.
        listener.onComplete(
            JSONObject()
                .put("nickname", "QQ用户")
                .put("figureurl_qq_2", "")
        )
    }
}
