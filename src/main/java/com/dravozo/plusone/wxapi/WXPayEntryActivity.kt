/*
 * Handles the WeChat SDK's callback after a payment, registering with the same app id as the login
 * callback. The intent from onCreate or onNewIntent goes to the IWXAPI, which calls onReq or
 * onResp. Only responses of the pay command type are forwarded, and the activity finishes
 * whichever callback arrives.
 */
package com.dravozo.plusone.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付回调：把支付结果作为 "wechat_pay_resp" 发给 ProActivity，是否解锁由其查询订单决定
 */
class WXPayEntryActivity : ComponentActivity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, false)
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Null responses and responses of other command types are dropped without a post.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LiveEventBus.get("wechat_pay_resp", BaseResp::class.java).post(resp)
        }
        finish()
    }
}
