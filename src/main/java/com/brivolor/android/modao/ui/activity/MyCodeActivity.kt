/*
 * Shows the signed-in user's QR code, name, location and avatar, all read from
 * MApplication.userInfo, and lets the user save the QR image or send it to a contact. Each button
 * first records the chosen action in shareType and then requests the "write" permission. When
 * onPermissionGranted receives "write", it saves the QR image through ImageSaver and branches on
 * shareType in the callback. The presenter builds the QR URL from the user id in both initView and
 * the permission handler, so the two calls must stay in step.
 */
package com.brivolor.android.modao.ui.activity

import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.ImageUtils
import org.jetbrains.anko.startActivity
import unnamed.ImageSaver
import unnamed.PickResultListener
import unnamed.QrCodePresenter
import unnamed.ResultView
import unnamed.ViewIds

class MyCodeActivity: BaseActivity(), ResultView {
    override fun getLayoutId() = R.layout.activity_my_code

    /**
     * Created lazily on first access, which is the QR URL lookup in initView.
     */
    val presenter: QrCodePresenter by lazy {
        QrCodePresenter(this)
    }

    override fun initView() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.my_code)
        // Builds the QR image URL from the user id and loads it into the tv_qrcode ImageView.
        ImageUtils.load(this, presenter.getUserQrUrl(MApplication.userInfo["id"].toString()),findViewById<ImageView>(ViewIds.tv_qrcode))
        findViewById<TextView>(ViewIds.tv_name).text = MApplication.userInfo["name"].toString()
        findViewById<TextView>(ViewIds.tv_address).text = MApplication.userInfo["location"].toString()
        val avatarUrl: String = MApplication.userInfo["avatar"].toString()
        ImageUtils.load(this, avatarUrl, findViewById<ImageView>(ViewIds.tv_head))


        findViewById<TextView>(ViewIds.tv_saveimage).setOnClickListener {
            // The value has to be set before the permission request, because it is only read
            // later, inside the save callback.
            shareType = 0
            checkPermission("write")
        }

        findViewById<TextView>(ViewIds.tv_sendimg).setOnClickListener {
            shareType = 1
            checkPermission("write")
        }
    }

    // 0: save the QR code to the gallery, 1: send it to a contact
    var shareType: Int = 0

    override fun onPermissionGranted(status: String) {
        when (status) {
            "write" -> {
                val qrUrl = presenter.getUserQrUrl(MApplication.userInfo["id"].toString())
                // Rebuilds the same QR URL as initView and saves that image, instead of reusing
                // the bitmap already on screen.
                ImageSaver.saveImage(
                    this,
                    qrUrl, object : PickResultListener {
                        override fun onUriPicked(uri: Uri) {
                            // A value of 0 only shows a saved-to-gallery toast; any other value
                            // opens the contacts screen.
                            if (shareType == 0) {
                                Toast.makeText(this@MyCodeActivity,"保存成功，请前往图库查看",Toast.LENGTH_SHORT).show()
                            } else {
                                runOnUiThread {
                                    // Passes status 3 and the saved image's Uri as extras, so the
                                    // contacts screen can send that image.
                                    startActivity<ContactsActivity>(
                                            "status" to 3,
                                            "uri" to uri
                                    )
                                }
                            }

                        }

                        // Shows the saver's message as a toast, posted to the UI thread.
                        override fun onPathPicked(msg: String) {
                            runOnUiThread{
                                Toast.makeText(this@MyCodeActivity,msg,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                )
            }
        }
    }
}
