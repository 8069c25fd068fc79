/*
 * Handles the WeChat SDK's callback after a login request. onCreate and onNewIntent hand the
 * incoming intent to the IWXAPI, which calls back onReq or onResp on this activity. Only a
 * successful SendAuth response goes on to getUserInfo. That coroutine runs two requests in
 * sequence, feeding the openid and access_token from the first into the second, and posts each
 * result as soon as it arrives. The activity shows nothing of its own and finishes on every path.
 */
package com.dravozo.plusone.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.dravozo.lib.utils.launchThrowException
import com.dravozo.plusone.network.RetrofitRequest
import com.dravozo.plusone.network.WechatLoginBean
import com.dravozo.plusone.network.WechatUserInfoBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录回调：用 code 换 access_token，再取用户信息，依次发出 "wechat_login"、"wechat_user_info"
 */
class WXEntryActivity : ComponentActivity(), IWXAPIEventHandler {

    companion object {
        // 与 LoginActivity、ProActivity 注册的 app id 相同
        const val APP_ID = "YOUR_WECHAT_APP_ID"
        const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    }

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback before it is handled.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // A cancelled or denied login, or any other response type, just closes the screen.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getUserInfo(resp.code)
        } else {
            finish()
        }
    }

    private fun getUserInfo(code: String) {
        lifecycleScope.launchThrowException {
            // The finally block calls finish() in three cases: after both posts, when either
            // request yields null and the block returns early, and when a request throws.
            try {
                val loginBean = RetrofitRequest.apiService.getWechatAppId(
                    "https://api.weixin.qq.com/sns/oauth2/access_token?appid=$APP_ID&secret=$APP_SECRET&code=$code&grant_type=authorization_code"
                ) ?: return@launchThrowException
                // This is posted before the second request, so listeners receive the token even if
                // the user-info request then fails or returns null.
                LiveEventBus.get("wechat_login", WechatLoginBean::class.java).post(loginBean)

                val userInfoBean = RetrofitRequest.apiService.getWechatUserInfo(
                    "https://api.weixin.qq.com/sns/userinfo?access_token=${loginBean.access_token}&openid=${loginBean.openid}"
                ) ?: return@launchThrowException
                LiveEventBus.get("wechat_user_info", WechatUserInfoBean::class.java).post(userInfoBean)
            } finally {
                finish()
            }
        }
    }
}
