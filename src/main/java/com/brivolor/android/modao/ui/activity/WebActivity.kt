/*
 * Shows a web page from the "url" extra, titled with the "name" extra, with JavaScript on and the
 * page fitted to the screen width. Back steps through the page history first and leaves the screen
 * only when there is no page to go back to.
 */
package com.brivolor.android.modao.ui.activity

import android.webkit.WebViewClient
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_treaty.*

/**
 * 网页界面：加载 extra "url"，标题取 "name"
 */
class WebActivity : BaseActivity() {
    val url by lazy { intent.getStringExtra("url") }
    val name by lazy { intent.getStringExtra("name") }

    override fun getLayoutId(): Int = R.layout.activity_treaty

    override fun initView() {
        headerTitle.text = name
        iv_back.setOnClickListener { finish() }
        webview.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
        }
        // Links open inside this page rather than in a browser.
        webview.webViewClient = WebViewClient()
        // With no url extra, nothing is loaded and the page stays blank.
        url?.let { webview.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webview.canGoBack()) webview.goBack() else super.onBackPressed()
    }
}
