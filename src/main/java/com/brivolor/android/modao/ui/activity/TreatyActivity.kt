/*
 * Shows a terms or agreement document in a WebView. The title and document key come from lazily
 * read intent extras, and the status extra picks which endpoint to call. The WebView is configured
 * and its cache cleared before the request is enqueued. The page is filled only when the callback
 * succeeds, by wrapping the returned "content" HTML in a page template.
 */
package com.brivolor.android.modao.ui.activity

import android.webkit.WebSettings
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_treaty.*
import org.jetbrains.anko.toast
import unnamed.ApiCallback
import unnamed.ApiService
import unnamed.ResultCallback

class TreatyActivity : BaseActivity() {
    val type by lazy {
        intent.getStringExtra("type")
    }
    val name by lazy {
        intent.getStringExtra("name")
    }
    val status by lazy {
        // Defaults to 0 when the extra is missing, which selects the terms endpoint below.
        intent.getIntExtra("status", 0)
    }

    override fun getLayoutId(): Int = R.layout.activity_treaty

    override fun initView() {
        headerTitle.text = name
        iv_back.setOnClickListener { finish() }

        webview.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = false
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
        }
        webview.clearCache(true)
        // String.format turns each %% into a literal % and puts the body in the single %s. For
        // example, content "<p>Hi</p>" yields a full page whose body is <p>Hi</p>, with images
        // capped at the screen width.
        val sHead =
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100%% !important;height:auto !important;}</style><style>body{max-width:100%% !important;}</style></head><body>%s</body></html>"
        // Status 0 calls getTerm. Both 1 and every other value call getAgreement with the same
        // type key.
        val service = if (status==0){
            ApiService.createServiceWithToken(prefs!!).getTerm(type)
        }else{
            if (status==1){
                ApiService.createServiceWithToken(prefs!!).getAgreement(type)
            }else{
                ApiService.createServiceWithToken(prefs!!).getAgreement(type)
            }
        }
            service.enqueue(ApiCallback(0, handler = object : ResultCallback<Map<String, Any>> {
                override fun onError(type: Int, msg: String?, code: Int) {
                    toast(msg!!)
                }

                override fun onSuccess(type: Int, result: Map<String, Any>) {
                    runOnUiThread {
                        // The body is passed through string interpolation, so a missing "content"
                        // key shows up as the text null.
                        webview.loadDataWithBaseURL(null,
                            String.format(sHead, "${result.get("content")}"),
                            "text/html", "utf-8",
                            null)
                    }
                }

            }))
    }

}
