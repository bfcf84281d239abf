/*
 * Shows a group's QR code, name and avatar, and lets the user save the code image or forward it to
 * a contact. The image first loads from a URL the presenter builds from the "id" extra, and
 * fetchGroup's reply then replaces it. Both buttons record the chosen action in type before asking
 * for write permission, and onPermissionGranted reads type once the image is saved.
 */
package com.brivolor.android.modao.ui.activity

import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.ImageSaver
import unnamed.PickResultListener
import unnamed.QrCodePresenter
import unnamed.ResultView
import unnamed.ViewIds

class GroupCodeActivity: BaseActivity(), ResultView {
    val groupid by lazy { intent.getStringExtra("id") }
    val presenter: QrCodePresenter by lazy {QrCodePresenter(this)}
    var type = 0 // 0保存 1转发
    override fun getLayoutId(): Int {
        return R.layout.activity_group_code
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(ViewIds.headerTitle)
        tvTitle.text = getString(R.string.group_qrcode)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        val url = presenter.getGroupQrUrl(groupid)
        ImageUtils.load(this, url, findViewById(ViewIds.tv_qrcode))
        presenter.fetchGroup(prefs!!, groupid)

        findViewById<TextView>(ViewIds.tv_saveimage).setOnClickListener {
            // type must be set before checkPermission, because the save callback reads it later to
            // choose between a toast and forwarding.
            type = 0
            checkPermission("write")
        }

        findViewById<TextView>(ViewIds.tv_sendimg).setOnClickListener {
            type = 1
            checkPermission("write")
        }

    }

    override fun onPermissionGranted(status: String) {
        if (status == "write") {
            val url = presenter.getGroupQrUrl(groupid)
            // Runs only for the "write" grant, and it saves the presenter-built URL, not the
            // qrcode_url from the server reply.
            ImageSaver.saveImage(this, url, object: PickResultListener {
                override fun onUriPicked(uri: Uri) {
                    if (type == 0) {
                        toast("保存成功，请前往图库查看")
                    } else {
                        runOnUiThread {
                            startActivity<ContactsActivity>("status" to 3, "uri" to uri)
                        }

                    }
                }

                override fun onPathPicked(msg: String) {
                    runOnUiThread { toast(msg) }
                }

            })
        }
    }

    override fun onFailure(type: Int, msg: String) {
        if (type == 0) {
            toast(msg)
        }
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 0) {
            // A key missing from result gives the text "null" here, since toString on a null value
            // returns that string.
            ImageUtils.load(this, result["qrcode_url"].toString(), findViewById(ViewIds.tv_qrcode))
            findViewById<TextView>(ViewIds.tv_name).text = result["name"].toString()
            ImageUtils.load(this, result["avatar"].toString(), findViewById(ViewIds.tv_head))
        }
    }

}
