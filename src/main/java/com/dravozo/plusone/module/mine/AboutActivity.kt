/*
 * Shows the About screen: a back arrow that closes the activity, a link that opens the bundled
 * privacy page in WebActivity, and a fixed version label.
 */
package com.dravozo.plusone.module.mine

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.dravozo.lib.base.BaseActivity
import com.dravozo.lib.view.WebActivity
import com.dravozo.plusone.R

class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        makeTransparentStatusBar()
        findViewById<ImageView>(R.id.about_back_iv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.about_privacy_tv).setOnClickListener {
            WebActivity.actionStart(
                this,
                "file:///android_asset/privacy/privacy.htm",
                "用户隐私协议"
            )
        }
    }

    override fun initData() {
        val tvVersion = findViewById<TextView>(R.id.about_version_tv)
        // The version text is a fixed string and is not read from the package info.
        tvVersion.text = "v1.2.5"
    }

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }
}
