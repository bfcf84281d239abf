/*
 * Bottom-anchored share sheet driven by the serializable "sharemap" extra, which it both reads and
 * forwards. initView reads optional flags from that map and then wires three share targets. Both
 * WeChat rows start WXEntryActivity and differ only in the "isTimeline" string. The remaining row
 * passes the map to ContactsActivity with status 5. Every target is ignored when the map is
 * absent, and each one closes this dialog after launching.
 */
package com.brivolor.android.modao.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ContactsActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.wxapi.WXEntryActivity
import kotlinx.android.synthetic.main.activity_share_dialog.*
import org.jetbrains.anko.startActivity
import java.io.Serializable

class ShareDialogActivity : BaseActivity() {
    /**
     * 分享类型 默认是分享Url  传话过来可以改变
     */
    private var shareType: String = "shareUrl"

    override fun getLayoutId(): Int {
        return R.layout.activity_share_dialog
    }

    /**
     * The map is read here rather than at construction because the lazy delegate only touches the
     * intent on first use, once the launching intent is attached.
     */
    override fun initView() {
        setupDialogWindow(Gravity.BOTTOM)

        tv_cancel.setOnClickListener { finish() }

        // Without the "is_hidden_sx" key the row keeps its layout visibility; with it, only a
        // value whose text is "true" (any case) hides the row, so "1" or "yes" leave it visible.
        if (shareMap != null) {
            if (shareMap!!.containsKey("is_hidden_sx")) {
                if (shareMap!!["is_hidden_sx"].toString().toBoolean()) {
                    lin_sx.visibility = View.GONE
                } else {
                    lin_sx.visibility = View.VISIBLE
                }
            }
        }

        if (shareMap != null) {
            Common.LogMap(shareMap!!)
        }

        // A present key replaces the "shareUrl" default with the value's text, so a null value
        // becomes the string "null".
        if (shareMap?.containsKey("share_type_ex") == true) {
            shareType = shareMap?.get("share_type_ex").toString()
        }
        lin_wxpyq.setOnClickListener {
            if (shareMap != null) {
                val intent = Intent()
                intent.setClass(this, WXEntryActivity::class.java)
                intent.putExtra("type", shareType)
                intent.putExtra("isTimeline", "true")
                intent.putExtra("sharemap", shareMap as Serializable)
                startActivity(intent)
                finish()
            }
        }
        lin_wxhy.setOnClickListener {
            if (shareMap != null) {
                val intent = Intent()
                intent.setClass(this, WXEntryActivity::class.java)
                intent.putExtra("type", shareType)
                intent.putExtra("isTimeline", "false")
                intent.putExtra("sharemap", shareMap as Serializable)
                startActivity(intent)
                finish()
            }
        }
        // The map is passed on whole, so ContactsActivity receives the same entries that
        // WXEntryActivity would.
        lin_sx.setOnClickListener {
            if (shareMap != null) {
                startActivity<ContactsActivity>("status" to 5, "sharemap" to shareMap!!)
                finish()
            }
        }
    }

    private val url by lazy { intent.getStringExtra("url") }

    /**
     * A safe cast, so a missing extra or one that is not a map gives null and disables all three
     * share actions.
     */
    private val shareMap by lazy { intent.getSerializableExtra("sharemap") as? MutableMap<String, Any> }
}
