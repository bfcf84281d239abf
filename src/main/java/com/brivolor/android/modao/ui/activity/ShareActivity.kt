/*
 * Builds the share screen: it loads a share image from the API into iv_share and wires two buttons
 * that open WXEntryActivity with the share map. initViews fills shareParams before either click
 * handler can read it. The two handlers differ only in the isTimeline extra.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.wxapi.WXEntryActivity
import java.io.Serializable
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.activity_share.*
import unnamed.ApiCallback
import unnamed.ApiService
import unnamed.ResultCallback

class ShareActivity: BaseActivity() {
    override fun getLayoutId() = R.layout.activity_share
    /**
     * Starts empty and is replaced in initViews, so handlers always see the filled map.
     */
    var shareParams: MutableMap<String, Any> = LinkedHashMap()
    override fun initViews() {
        headerTitle.text = getString(R.string.share_to_friend)

        iv_back.setOnClickListener{
            finish()
        }

        // mutableMapOf returns a LinkedHashMap, which is why the later Serializable casts succeed
        // and key order is kept.
        shareParams = mutableMapOf<String, Any>(
            "share_title" to "摩道--共享导航，自由骑士",
            "share_desc" to getString(R.string.app_desc),
            "share_uri" to "",
            "share_image" to ""
        )

        // Fetch the share image and show it
        ApiService.createServiceWithToken(prefs!!).getShareQrcode().enqueue(
            ApiCallback<Map<String, Any>>(0,
                object : ResultCallback<Map<String, Any>> {
                    override fun onSuccess(type: Int, result: Map<String, Any>) {
                        // If "url" is missing, toString on the null value yields the text "null",
                        // which is passed on as the address.
                        ImageUtils.load(this@ShareActivity, result.get("url").toString(), iv_share)
                    }

                    override fun onError(type: Int, msg: String?, code: Int) {
                        Toast.makeText(this@ShareActivity, msg!!, Toast.LENGTH_SHORT).show()
                    }

                })
            )
        tv_wxhy.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, WXEntryActivity::class.java)
            intent.putExtra("type", "shareUrl")
            // The flag is sent as a String, not a Boolean, so it is read back as a string extra.
            intent.putExtra("isTimeline", "false")
            intent.putExtra("sharemap", shareParams as Serializable)
            startActivity(intent)
        }
        tv_wxpyq.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, WXEntryActivity::class.java)
            intent.putExtra("type", "shareUrl")
            intent.putExtra("isTimeline", "true")
            intent.putExtra("sharemap", shareParams as Serializable)
            startActivity(intent)
        }
    }
}
