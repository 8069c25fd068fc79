/*
 * Robolectric tests of unlocking Pro against the stub server, one per payment channel.
 * orderFromProScreen drives ProActivity from the loaded price through the unlock dialog to a pay
 * button and returns once ProViewModel holds the server's order. assertLocked checks the fab, the
 * crown and the stored is_vip flag against one expected state. wechatPayResult builds the intent
 * that starts the WeChat callback activity with a chosen result code.
 */
package com.dravozo.plusone

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dravozo.plusone.module.MainActivity
import com.dravozo.plusone.module.mine.ProActivity
import com.dravozo.plusone.module.mine.ProViewModel
import com.dravozo.plusone.module.mine.UnlockDialog
import com.dravozo.plusone.wxapi.WXPayEntryActivity
import com.lxj.androidktx.core.sp
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProTest {

    /** Opens the Pro screen, waits for the server's price and taps a pay button of the unlock dialog; returns the new order. */
    private fun orderFromProScreen(payButton: Int): Pair<ProActivity, String> {
        val pro = Robolectric.buildActivity(ProActivity::class.java).setup().get()
        val fab = pro.findViewById<View>(R.id.pro_unlock_fab) as TextView
        // The fab carries this text once the price from /pay/queryPrice is shown; the stub always
        // answers 12.0 there, which is also why the dialog texts below say 12.
        waitUntil { fab.text == "12元立即解锁" }
        fab.performClick()
        waitUntil { pro.supportFragmentManager.findFragmentByTag("UnlockDialog") != null }
        val dialog = pro.supportFragmentManager.findFragmentByTag("UnlockDialog") as UnlockDialog
        assertTrue(shownTexts(dialog.requireView()).containsAll(listOf("限时优惠 12 元", "支付宝支付12元", "微信支付12元")))
        dialog.requireView().findViewById<Button>(payButton).performClick()
        // With the activity as owner, the provider hands back the ProViewModel the screen already
        // made, so this is the same LiveData the pay button fills.
        val order = ViewModelProvider(pro)[ProViewModel::class.java].requestOrderData
        waitUntil { order.value != null }
        return pro to order.value!!.tradeNo!!
    }

    private fun assertLocked(pro: ProActivity, locked: Boolean) {
        assertEquals(locked, pro.findViewById<View>(R.id.pro_unlock_fab).visibility == View.VISIBLE)
        assertEquals(!locked, pro.findViewById<View>(R.id.pro_crown_iv).visibility == View.VISIBLE)
        assertEquals(!locked, sp().getBoolean("is_vip", false))
    }

    /** The intent WeChat sends the pay callback activity after a payment, as its SDK reads it. */
    private fun wechatPayResult(errCode: Int): Intent {
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        val resp = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        return Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java)
            .putExtras(resp)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
    }

    @Test
    fun alipayOrderKeepsTheLockWhenTheRealSdkCannotPay() {
        // The stub answers /pay/requestOrder with an unknown-user failure unless the userId is one
        // it registered, hence the fresh login.
        loginNewUser()
        val (pro, _) = orderFromProScreen(R.id.pro_unlock_alipay_bt)
        // the real Alipay SDK answers without "9000" here (no Alipay app, no gateway), so no order query follows
        waitUntil { ShadowToast.shownToastCount() == 1 }
        assertLocked(pro, true)
    }

    @Test
    fun wechatPayUnlocksOnlyOnceTheServerHasTheOrderPaid() {
        loginNewUser()
        // MainActivity must exist before the payment so it can react to the unlock; without it,
        // the is_vip wait below runs into waitUntil's ten-second limit and throws.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val (pro, tradeNo) = orderFromProScreen(R.id.pro_unlock_wechat_pay_bt)
        // WeChat reports success, but the server still has the order unpaid
        val callback = Robolectric.buildActivity(WXPayEntryActivity::class.java, wechatPayResult(BaseResp.ErrCode.ERR_OK)).setup().get()
        assertTrue(callback.isFinishing)
        waitUntil { ShadowToast.getTextOfLatestToast() == "订单确认中..." }
        assertLocked(pro, true)

        // markPaid returns false for a trade number it never issued, so this also proves the
        // screen's order reached the stub; it then sets paid on the order and isVip on its user.
        assertTrue(TestServer.server.markPaid(tradeNo))
        // The main looper is paused under Robolectric, so work posted with a delay runs only once
        // its clock is advanced; the idle() inside waitUntil runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { ShadowToast.getTextOfLatestToast() == "恭喜，解锁成功！" }
        // MainActivity hears "unlock_pro_success" and takes is_vip from the server's user info
        waitUntil { sp().getBoolean("is_vip", false) }
        assertLocked(pro, false)
        settle()
    }
}
