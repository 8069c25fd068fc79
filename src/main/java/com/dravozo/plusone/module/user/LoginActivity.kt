/*
 * Signs the user in through QQ or WeChat, or lets them continue as a guest, and hands the
 * collected profile to LoginViewModel. On the QQ path, the button starts the Tencent login. Its
 * result reaches mLoginListener, which stores the token and then calls getQQUserInfo, which calls
 * viewModel.login. On the WeChat path, the button only sends an auth request; the token and
 * profile arrive later as the "wechat_login" and "wechat_user_info" bus events, and the second of
 * these calls viewModel.login. Both paths fill the same mUserInfoBean, and a userInfoData emission
 * saves the data, posts "login_success" and closes the screen.
 */
package com.dravozo.plusone.module.user

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.network.UserInfoBean
import com.dravozo.plusone.network.WechatLoginBean
import com.dravozo.plusone.network.WechatUserInfoBean
import com.gjiazhe.panoramaimageview.GyroscopeObserver
import com.gjiazhe.panoramaimageview.PanoramaImageView
import com.google.android.material.button.MaterialButton
import com.hitomi.tilibrary.transfer.Transferee
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.connect.UserInfo
import com.tencent.connect.common.Constants
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
         */
        fun actionStart(context: Context) {
            Intent(context, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.let(context::startActivity)
        }
    }

    private val viewModel: LoginViewModel by viewModels()

    private var gyroscopeObserver: GyroscopeObserver? = null

    private var transferee: Transferee? = null

    private var mTencent: Tencent? = null

    private var mIWXAPI: IWXAPI? = null

    /**
     * Handles the QQ login result, whether the SDK calls it directly or onActivityResult forwards
     * it. An empty response stops with a toast. A missing key throws JSONException, which is only
     * printed, so login silently goes no further. All three values must be non-empty before
     * anything is stored.
     */
    private val mLoginListener = object : IUiListener {
        override fun onComplete(o: Any) {
            Log.i("SDKQQAgentPref", "------------------------AuthorSwitch_SDK:" + SystemClock.elapsedRealtime())
            val response = o as JSONObject
            if (response.length() == 0) {
                toast("返回为空，登录失败")
                return
            }
            toast("登录中")
            try {
                val accessToken = response.getString("access_token")
                val expiresIn = response.getString("expires_in")
                val openId = response.getString("openid")
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                    // getQQUserInfo checks isSessionValid and reads qqToken on this same instance,
                    // so the token and openid are set on it first.
                    mTencent!!.setAccessToken(accessToken, expiresIn)
                    mTencent!!.setOpenId(openId)
                    mUserInfoBean.accessToken = accessToken
                    mUserInfoBean.expiresIn = expiresIn
                    mUserInfoBean.openId = openId

                    getQQUserInfo()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onError(uiError: UiError) {
            val errorDetail = uiError.errorDetail
            toast(errorDetail)
        }

        override fun onCancel() {
            toast("登录已取消")
        }
    }

    /**
     * Filled in two stages on either path (tokens first, then profile fields) before being passed
     * to viewModel.login.
     */
    private val mUserInfoBean = UserInfoBean()

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        makeTransparentStatusBar()

        gyroscopeObserver = GyroscopeObserver()
        transferee = Transferee.getDefault(this)
        // Caps the gyroscope-driven pan of the panorama at PI/3 radians (60 degrees).
        gyroscopeObserver!!.setMaxRotateRadian(Math.PI / 3)

        findViewById<PanoramaImageView>(R.id.login_image_iv).setGyroscopeObserver(gyroscopeObserver)

        findViewById<MaterialButton>(R.id.login_wechat_bt).setOnClickListener {

            // mIWXAPI is assigned in initData; the !! assumes that has run before any click.
            if (!mIWXAPI!!.isWXAppInstalled) {
                toast("您还未安装微信客户端！")
                return@setOnClickListener
            }
            val req = SendAuth.Req()
            // The reply is not handled here; it comes back through the bus events observed in
            // initData.
            req.scope = "snsapi_userinfo"
            mIWXAPI!!.sendReq(req)
        }

        findViewById<MaterialButton>(R.id.login_qq_bt).setOnClickListener {
            if (null != mTencent) {
                // If a QQ session is already valid, the click does nothing.
                if (!mTencent!!.isSessionValid) {
                    mTencent!!.login(this@LoginActivity, "all", mLoginListener)
                }
            }
        }

        findViewById<TextView>(R.id.login_look_look_tv).setOnClickListener {
            // Guest path: records a no-user entry and closes without any login.
            viewModel.insertNoUserData()
            finish()
        }
    }

    override fun initData() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        mIWXAPI?.registerApp("YOUR_WECHAT_APP_ID")

        // This observer only stores the token fields. The "wechat_user_info" observer below then
        // completes the bean and triggers login, so the token event is expected to arrive first.
        LiveEventBus.get("wechat_login", WechatLoginBean::class.java)
            .observe(this, Observer {
                mUserInfoBean.accessToken = it.access_token
                mUserInfoBean.expiresIn = it.expires_in
                mUserInfoBean.openId = it.openid
            })

        LiveEventBus.get("wechat_user_info", WechatUserInfoBean::class.java)
            .observe(this, Observer {
                mUserInfoBean.nickName = it.nickname
                mUserInfoBean.avatar = "0"
                mUserInfoBean.loginType = "wechat"
                // Each timestamp comes from its own currentTimeMillis call, so registerTime and
                // loginTime can differ by a millisecond.
                mUserInfoBean.registerTime = System.currentTimeMillis()
                mUserInfoBean.loginTime = System.currentTimeMillis()

                viewModel.login(mUserInfoBean)
            })

        // Fires for any successful login from either path. It saves the user, announces success to
        // other screens through "login_success", and closes this one.
        viewModel.userInfoData.observe(this, Observer {
            viewModel.saveData(it)
            toast("Hi~你终于来啦！")
            LiveEventBus.get("login_success", Boolean::class.java).post(true)
            finish()
        })

    }

    /**
     * Does nothing unless mTencent exists and its session is valid, which mLoginListener sets up
     * just before calling this.
     */
    private fun getQQUserInfo() {
        if (null != mTencent) {
            if (mTencent!!.isSessionValid) {
                val userInfo = UserInfo(this, mTencent!!.qqToken)
                userInfo.getUserInfo(object : IUiListener {
                    override fun onComplete(response: Any) {
                        val json = response as JSONObject
                        if (json.length() == 0) {
                            toast("返回为空，获取信息失败")
                            return
                        }
                        try {
                            val nickname = json.getString("nickname")
                            json.getString("figureurl_qq_2")
                            mUserInfoBean.nickName = nickname
                            mUserInfoBean.avatar = "0"
                            mUserInfoBean.loginType = "qq"
                            mUserInfoBean.registerTime = System.currentTimeMillis()
                            mUserInfoBean.loginTime = System.currentTimeMillis()

                            viewModel.login(mUserInfoBean)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    override fun onError(e: UiError) {
                        toast(e.errorDetail)
                    }

                    override fun onCancel() {
                        toast("登录已取消")
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only QQ login request codes are forwarded to the Tencent SDK; super still receives every
        // result.
        if (requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and unregistered in onPause, so the gyroscope feeds the panorama
        // only while the screen is in the foreground.
        gyroscopeObserver?.register(this)
    }

    override fun onPause() {
        super.onPause()
        gyroscopeObserver?.unregister()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Transferee instance created in initView.
        transferee?.destroy()
    }

    override fun onBackPressed() {
        // finishAffinity also finishes the activities below this one in the task, so Back leaves
        // the app rather than returning to a previous screen.
        finishAffinity()
    }
}
