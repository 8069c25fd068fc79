/*
 * Runs the paid Pro unlock screen: it shows the price, lets the user pay through Alipay or WeChat,
 * and then checks with the server until the order is confirmed. A click on the button opens
 * UnlockDialog, and the chosen method calls viewModel.requestOrder. The observer on
 * requestOrderData then starts that payment. When a payment finishes, through mHandler for Alipay
 * or the "wechat_pay_resp" bus event for WeChat, the trade number is saved under "pay_trade_no"
 * and queryOrder runs. The queryOrderData observer either marks the user unlocked or retries.
 * mTradeNo is the state these steps share.
 */
package com.dravozo.plusone.module.mine

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.network.AliPayResult
import com.dravozo.plusone.utils.track.Analytics
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.putString
import com.lxj.androidktx.core.sp
import com.lxj.androidktx.core.visible
import com.rd.utils.DensityUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.cabriole.decorator.ColumnProvider
import io.cabriole.decorator.GridMarginDecoration

/**
 * Pro版付费解锁页面
 */
class ProActivity : BaseActivity() {

    private val viewModel: ProViewModel by viewModels()

    /**
     * Holds the WeChat API handle that initView creates and registers. sendReq uses it in the
     * requestOrderData observer to start a WeChat payment.
     */
    private var wechatApi: IWXAPI? = null

    /**
     * Set from each order response. The Alipay handler, the WeChat bus listener and the retry in
     * the queryOrderData observer all read it to decide which order to query.
     */
    private var mTradeNo: String? = null
    private lateinit var toolbar: Toolbar
    private lateinit var pro_unlock_fab: ExtendedFloatingActionButton
    private lateinit var pro_crown_iv: ImageView
    private lateinit var pro_feature_list_rv: RecyclerView

    override fun initView() {
        toolbar = findViewById(R.id.toolbar)
        pro_unlock_fab = findViewById(R.id.pro_unlock_fab)
        pro_crown_iv = findViewById(R.id.pro_crown_iv)
        pro_feature_list_rv = findViewById(R.id.pro_feature_list_rv)
        // 初始化wechatApi，处理wechatPay
        wechatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wechatApi?.registerApp("YOUR_WECHAT_APP_ID")

        toolbar.setNavigationOnClickListener { finish() }

        pro_unlock_fab.setOnClickListener {
            // Returns until getPrice has delivered a value, so clicks before the price loads open
            // no dialog.
            val priceInfo = viewModel.priceData.value ?: return@setOnClickListener
            val dialog = UnlockDialog.newInstance(priceInfo)
            dialog.listener = (object : UnlockDialog.OnPayClickListener {
                override fun onAlipayClick() {
                    // Argument 0 asks for an Alipay order and 1 (below) asks for a WeChat order.
                    // The requestOrderData observer in initData does the actual payment step.
                    viewModel.requestOrder(0)
                    dialog.dismiss()
                    Analytics.logPremiumPagePayEvent("pay_alipay", 0)
                }

                override fun onWechatClick() {
                    viewModel.requestOrder(1)
                    dialog.dismiss()
                    Analytics.logPremiumPagePayEvent("pay_wechat", 0)
                }
            })
            dialog.show(supportFragmentManager, dialog::class.java.simpleName)
            Analytics.logPremiumPageContinueEvent()
        }
    }

    override fun initData() {
        // Reads the saved "is_vip" flag, false by default. VIP users see the crown and no unlock
        // button, and everyone else sees the opposite.
        if (sp().getBoolean("is_vip", false)) {
            pro_crown_iv.visible()
            pro_unlock_fab.gone()
        } else {
            pro_crown_iv.gone()
            pro_unlock_fab.visible()
        }

        val adapter = ProAdapter()
        pro_feature_list_rv.layoutManager = GridLayoutManager(this, 2)
        pro_feature_list_rv.addItemDecoration(
            GridMarginDecoration(
                DensityUtils.dpToPx(16),
                object : ColumnProvider {
                    // Must match the span count of 2 in the GridLayoutManager above, or the 16dp
                    // margins are placed for the wrong number of columns.
                    override fun getNumberOfColumns(): Int = 2
                },
                RecyclerView.VERTICAL
            )
        )

        pro_feature_list_rv.adapter = adapter
        pro_feature_list_rv.isNestedScrollingEnabled = false

        // Starting the fetch before the observer is attached does no harm, because LiveData hands
        // its latest value to an observer that attaches later.
        viewModel.getPrice()

        viewModel.priceData.observe(this) { price ->

            pro_unlock_fab.text = "${price.price.toInt()}元立即解锁"
        }

        viewModel.requestOrderData.observe(this) { orderInfo ->
            mTradeNo = orderInfo.tradeNo
            // Branches on the payment type the view model records: 0 takes the Alipay path and 1
            // the WeChat path. Any other value starts no payment.
            if (viewModel.payTypeInfo == 0) {
//                支付宝支付
                val alipayReq = orderInfo.zfbReq ?: ""
                // A null zfbReq becomes "" just above, so both a missing and an empty order string
                // end here with a toast.
                if (TextUtils.isEmpty(alipayReq)) {
                    toast("获取订单信息失败")
                    return@observe
                }
                // payV2 blocks while the Alipay UI runs, so it runs on a new thread. Its result
                // map is sent back to mHandler as a Message tagged SDK_PAY_FLAG.
                val aliPayRunnable = Runnable {
                    val alipay = PayTask(this)
                    val result: Map<String, String> = alipay.payV2(alipayReq, true)
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }
                val aliPayThread = Thread(aliPayRunnable)
                aliPayThread.start()
            } else if (viewModel.payTypeInfo == 1) {
//                微信支付
                val wxReqInfo = orderInfo.wxReq
                if (wxReqInfo == null) {
                    toast("获取订单信息失败")
                    return@observe
                }
                val request = PayReq()
                request.appId = wxReqInfo.appId
                request.partnerId = wxReqInfo.partnerId
                request.prepayId = wxReqInfo.prepayId
                request.packageValue = wxReqInfo.packageValue
                request.nonceStr = wxReqInfo.nonceStr
                request.timeStamp = wxReqInfo.timeStamp
                request.sign = wxReqInfo.sign

                // Only starts the WeChat payment. The result comes back later through the
                // "wechat_pay_resp" event observed below.
                wechatApi?.sendReq(request)
            }
        }

        viewModel.queryOrderData.observe(this) {
            // True means the server confirmed payment. The button is swapped for the crown and
            // "unlock_pro_success" is posted so other screens can react.
            if (it) {
                toast("恭喜，解锁成功！")
                pro_unlock_fab.gone()
                pro_crown_iv.visible()
//                清空交易号
                sp().putString("pay_trade_no", "");
                Analytics.logPremiumPageUnlockSuccessEvent()
                LiveEventBus.get("unlock_pro_success", Boolean::class.java).post(true)
            } else {
                pro_unlock_fab.visible()
                if (!mTradeNo.isNullOrEmpty()){
                    toast("订单确认中...")
                    mTradeNo?.run {
                        // While a trade number exists, each false result schedules another
                        // queryOrder 1000 ms later. Checking repeats until the server reports
                        // true.
                        pro_unlock_fab.postDelayed({
                            viewModel.queryOrder(this)
                        },1000)
                    }
                }
            }
        }

        //监听 微信支付回调
        LiveEventBus.get("wechat_pay_resp", BaseResp::class.java).observe(this, {resp ->
            mTradeNo?.run {
                // Runs on any WeChat response the bus delivers, whatever its content. It saves the
                // trade number and starts the order query.
                sp().putString("pay_trade_no", this);
                viewModel.queryOrder(this)
            }

        })
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so handleMessage runs on the main thread and can touch views and viewModel.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The cast matches what the Alipay runnable puts in msg.obj, the Map returned
                    // by payV2.
                    val payResult = AliPayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus

//                  判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // With no trade number the status is ignored and no query starts.
                        when {
                            mTradeNo != null -> {
                                val tradeNo = mTradeNo!!
                                sp().putString("pay_trade_no", tradeNo)
                                viewModel.queryOrder(tradeNo)
                            }
                        }
                    } else {
                        // On any other status the SDK's result text is shown, or an empty toast if
                        // it is null.
                        toast(resultInfo ?: "")
                    }
                }

            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pro

    companion object {
        const val SDK_PAY_FLAG = 1

        /**
         * Starts the screen from any Context.
         */
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, ProActivity::class.java))
        }
    }
}
