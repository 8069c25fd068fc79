/*
 * Hosts the app's three main pages in a ViewPager2 kept in step with a bottom navigation bar. It
 * sends users with no stored id to login and can guard the screen with a biometric lock.
 * Preferences read in initData decide whether the lock and a privacy dialog apply. onStart then
 * covers the content with a mask image and shows the prompt, and only a successful check removes
 * the mask. Back must be pressed twice within 1500 ms to leave.
 */
package com.dravozo.plusone.module

import android.os.Handler
import android.os.Message
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.utils.canAuthenticateWithBiometrics
import com.dravozo.lib.utils.toast
import com.dravozo.plusone.R
import com.dravozo.plusone.module.user.LoginActivity
import com.dravozo.plusone.utils.IDUtils
import com.dravozo.plusone.utils.showPrivacyDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.androidktx.core.gone
import com.lxj.androidktx.core.sp
import com.lxj.androidktx.core.visible
import java.lang.ref.WeakReference

class MainActivity : BaseActivity() {
    /**
     * Set by the first back press and cleared by ExitHandler 1500 ms later; while it is true, the
     * next back press exits.
     */
    private var isExit = false
    private val viewModel: MainViewModel by viewModels()
    private val handler = ExitHandler(this)
    /**
     * True while the biometric check is still owed; loaded from the use_fingerprint preference and
     * cleared only by a successful authentication.
     */
    var needLock = false

    /**
     * Resets isExit when the delayed message arrives, holding the activity only weakly so a queued
     * message does not keep a finished activity in memory.
     */
    private class ExitHandler(mainActivity: MainActivity) : Handler() {
        private val activityWeakReference: WeakReference<MainActivity> =
            WeakReference(mainActivity)

        override fun handleMessage(msg: Message) {
            val activity = activityWeakReference.get()
            super.handleMessage(msg)
            if (activity != null) {
                activity.isExit = false
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        makeTransparentStatusBar()
        // An empty stored user id means no one is logged in, so login opens on top; otherwise the
        // profile is refreshed from the server.
        if (IDUtils.getUserId().isEmpty()) {
            LoginActivity.actionStart(this)
        } else {
            viewModel.getUserInfo()
        }

        val viewPagerAdapter = MainPagerAdapter(this)
        findViewById<ViewPager2>(R.id.main_view_pager2).apply {
            adapter = viewPagerAdapter
            offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        }
        // Page to tab: landing on position 0, 1 or 2 checks the menu item with the matching id, so
        // the bar follows swipes.
        findViewById<ViewPager2>(R.id.main_view_pager2).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        findViewById<BottomNavigationView>(R.id.main_bottom_nav).menu.findItem(
                            R.id.menu_time
                        ).isChecked = true
                    }
                    1 -> {
                        findViewById<BottomNavigationView>(R.id.main_bottom_nav).menu.findItem(
                            R.id.menu_challenge
                        ).isChecked = true
                    }
                    2 -> {
                        findViewById<BottomNavigationView>(R.id.main_bottom_nav).menu.findItem(
                            R.id.menu_mine
                        ).isChecked = true
                    }
                }
            }
        })
        // Tab to page, the same mapping in reverse. Passing false jumps without the scroll
        // animation, and returning true lets the bar show the tapped item as selected.
        findViewById<BottomNavigationView>(R.id.main_bottom_nav).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menu_time -> {
                    findViewById<ViewPager2>(R.id.main_view_pager2).setCurrentItem(0, false)
                }
                R.id.menu_challenge -> {
                    findViewById<ViewPager2>(R.id.main_view_pager2).setCurrentItem(1, false)
                }
                R.id.menu_mine -> {
                    findViewById<ViewPager2>(R.id.main_view_pager2).setCurrentItem(2, false)
                }
            }
            true
        }
    }

    override fun initData() {
        needLock = sp().getBoolean("use_fingerprint", false)
        // A missing key counts as true, so the dialog shows until false is stored under
        // need_show_privacy_dialog.
        if (sp().getBoolean("need_show_privacy_dialog", true)) {
            if (findViewById<FrameLayout>(R.id.main_root_fl) != null) {
                showPrivacyDialog()
            }
        }
        // After a pro unlock, fetch user info again so the saved is_vip flag and profile are
        // refreshed.
        LiveEventBus.get("unlock_pro_success", Boolean::class.java).observe(this, Observer {
            viewModel.getUserInfo()
        })
    }

    override fun onStart() {
        super.onStart()
        setBiometrics()
    }

    private fun setBiometrics() {
        // Both the user's preference and a device able to authenticate are required; if either
        // fails, the screen stays unmasked.
        if (needLock && canAuthenticateWithBiometrics(this)) {
            // Posting to the root view defers the mask and prompt to a later turn of the main
            // thread's queue instead of running them inside onStart.
            findViewById<FrameLayout>(R.id.main_root_fl).post {
                findViewById<ImageView>(R.id.main_mask_iv).visible()
                biometricPrompt()
            }
        }
    }

    private fun biometricPrompt() {
        val biometricPrompt =
            BiometricPrompt(
                this,
                ContextCompat.getMainExecutor(this),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(
                        errorCode: Int,
                        errString: CharSequence
                    ) {
                        super.onAuthenticationError(errorCode, errString)
                        this@MainActivity.runOnUiThread {
                            // A cancel by the user or through the negative button closes the
                            // activity so the content is never revealed; any other error only
                            // shows its message and leaves the mask up.
                            if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                finish()
                            } else {
                                toast(
                                    this,
                                    errString.toString()
                                )
                            }
                        }
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        // Set before the UI update, so a later onStart
                        // skips the prompt.
                        needLock = false
                        this@MainActivity.runOnUiThread {
                            toast(
                                this,
                                "验证成功"
                            )
                            findViewById<ImageView>(R.id.main_mask_iv).gone()
                        }
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        // A rejected attempt only informs the user; the mask stays.
                        this@MainActivity.runOnUiThread {
                            toast(
                                this,
                                "验证失败"
                            )
                        }
                    }
                })

        // The negative button text gives the prompt a cancel button, which reaches
        // onAuthenticationError and finishes the activity.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.verification))
            .setNegativeButtonText(getString(R.string.cancel)).build()
        // 出现
        biometricPrompt.authenticate(promptInfo)
    }

    override fun onBackPressed() {
        // Example: a press at 0 ms sets isExit and schedules the reset for 1500 ms. A second press
        // at 1000 ms finds isExit true and exits, while one at 2000 ms starts over.
        if (!isExit) {
            isExit = true
            toast(this, getString(R.string.press_to_exit))
            handler.sendEmptyMessageDelayed(0, 1500)
        } else {
            super.onBackPressed()
        }
    }
}
