/*
 * Scans a QR code either from the live camera or from a gallery image that is picked and then
 * cropped. It then sends the decoded text to the server and opens a screen that depends on the
 * reply. initView sets up the header and an album button, and the camera fragment is added only
 * after the "camera" permission is granted. The gallery path runs pick, then crop, then bitmap
 * analysis through onActivityResult. Both paths end in analyzeCallback, which posts the content
 * and routes on the reply's type field.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.CodeUtils
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.widget.zxing.activity.CaptureFragment

import org.jetbrains.anko.startActivity

import java.io.File

import unnamed.ApiCallback
import unnamed.ApiService
import unnamed.CameraHelper
import unnamed.ResultCallback
import unnamed.ViewIds

@Suppress("DEPRECATION")
class ScanActivity : BaseActivity() {
    /**
     * Built on first access of presenter, so the helper is created only once the activity exists.
     */
    private val presenterLazy by lazy { CameraHelper(this) }

    val presenter: CameraHelper get() = presenterLazy

    override fun getLayoutId(): Int = R.layout.activity_scan

    /**
     * Request code for the gallery pick; onActivityResult compares against it to tell the pick
     * result apart from the crop result under Common.RESULT_CAMERA_CROP.
     */
    var pickRequestCode = 100002

    override fun initView() {
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.tv_scan)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        // Until this grant arrives the capture container stays empty, while the album button below
        // already works.
        checkPermission("camera")

        findViewById<TextView>(ViewIds.tv_right).text = "相册"
        findViewById<TextView>(ViewIds.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tv_right).setOnClickListener {
            val pickIntent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
            }
            startActivityForResult(pickIntent, pickRequestCode)
        }
    }

    override fun onPermissionGranted(status: String) {
        if (status == "camera") {
            val fragment = CaptureFragment()
            fragment.n(analyzeCallback)
            // replace rather than add, so a repeated grant swaps out an earlier capture fragment
            // instead of stacking a second one.
            supportFragmentManager.beginTransaction().replace(R.id.fl_zxing_container, fragment)
                .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results fall through to the super call with no action.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                // data!! throws if a RESULT_OK pick arrives without an Intent; a null path from
                // the helper skips cropping silently.
                presenter.getRealPathFromUri(data!!.data)?.let { url ->
                    val intent: Intent
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent = presenter.createCropIntent(
                            FileProvider.getUriForFile(
                                this,
                                "${applicationContext.packageName}.fileprovider",
                                File(
                                    url
                                )
                            )
                        )
                    } else {
                        intent = presenter.createCropIntent(Uri.fromFile(File(url)))
                    }
                    // The crop result comes back into this method under Common.RESULT_CAMERA_CROP.
                    startActivityForResult(intent, Common.RESULT_CAMERA_CROP)
                }
            } else if (requestCode == Common.RESULT_CAMERA_CROP) {
                // The cropped image is read from the helper's crop file, not from the returned
                // Intent; if there is no file, nothing is analysed.
                presenter.getCropFile()?.let {
                    CodeUtils.analyzeBitmap(it.absolutePath, analyzeCallback)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shared by the live camera fragment and the gallery crop path, so both routes produce the
     * same server request.
     */
    var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
            mutableMapOf<String, Any>().apply {
                // result as Any throws if the decoded text is null.
                this["content"] = result as Any
            }.let {
                // prefs!! throws if no preferences are loaded. The request body is the single-key
                // map {content: decoded text}.
                ApiService.createServiceWithToken(prefs!!).createQrcode(ApiService.toJsonBody(it))
                    .enqueue(ApiCallback(0, object : ResultCallback<Map<String, Any>> {
                        override fun onSuccess(type: Int, result: Map<String, Any>) {
                            // A reply with no type key, or with a type other than the two handled
                            // here, leaves the user on the scan screen with no message.
                            if (result.containsKey("type")) {
                                when (result["type"]) {
                                    "im_group" -> {
                                        val params =
                                            result["params"] as MutableMap<String, Any>
                                        startActivity<ChatActivity>(
                                            "username" to params["id"].toString(),
                                            "isGroup" to true
                                        )
                                        finish()
                                    }
                                    "im_user" -> {
                                        val params =
                                            result["params"] as MutableMap<String, Any>
                                        startActivity<PersonalInfoActivity>(
                                            "id" to params["id"].toString().toInt()
                                        )
                                        finish()
                                    }
                                }
                            }
                        }

                        override fun onError(type: Int, msg: String?, code: Int) {
                            // msg!! throws if the error arrives without a message.
                            Toast.makeText(this@ScanActivity, msg!!, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }))
            }
        }

        override fun onAnalyzeFailed() {
            // Wrapped in runOnUiThread so the toast is shown on the main thread, whichever thread
            // reports the failure.
            runOnUiThread {
                Toast.makeText(this@ScanActivity, "识别失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
