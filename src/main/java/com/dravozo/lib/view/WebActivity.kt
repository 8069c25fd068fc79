/*
 * Shows one web page. actionStart packs the url and title into intent extras. initView wires the
 * toolbar's back arrow and a WebViewClient, and initData sets the title and loads the url. Back
 * first steps through the WebView's own history and leaves the activity only when there is none.
 */
package com.dravozo.lib.view

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.dravozo.lib.R
import com.dravozo.lib.base.BaseActivity

/**
 * 网页页面：标题栏显示 title，WebView 加载 url（网络地址或 file:///android_asset/ 下的本地页面）
 */
class WebActivity : BaseActivity() {

    companion object {
        const val URL = "url"
        const val TITLE = "title"

        fun actionStart(context: Context, url: String, title: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(TITLE, title)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.web_toolbar).setNavigationOnClickListener { finish() }
        // 页面内的链接留在本页打开
        findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
    }

    override fun initData() {
        findViewById<Toolbar>(R.id.web_toolbar).title = intent.getStringExtra(TITLE)
        // With no url extra nothing is loaded and the page stays blank, but the title is still
        // shown.
        intent.getStringExtra(URL)?.let {
            findViewById<WebView>(R.id.web_view).loadUrl(it)
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.web_view)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
