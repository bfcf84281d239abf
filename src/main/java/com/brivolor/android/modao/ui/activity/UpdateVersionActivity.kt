/*
 * Shows an update's description and, on tap, downloads the APK from the "url" extra while the
 * progress bar follows. When the download finishes, the file goes to the installer and the screen
 * closes. With "force" set, the cancel button is hidden and back is ignored.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.activity_update_version.*
import org.jetbrains.anko.toast
import unnamed.ApkDownloadTask
import unnamed.ApkInstaller
import unnamed.DownloadCallback

/**
 * A newer version: its description, then the download ("isupdate" true means a patch against the
 * installed APK) and the installer. Unless the update is forced, it can be put off.
 */
class UpdateVersionActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_update_version

    override fun initView() {
        tv_desc.text = intent.getStringExtra("desc")
        tv_cancel.visibility = if (intent.getBooleanExtra("force", false)) View.GONE else View.VISIBLE
        tv_cancel.setOnClickListener { finish() }
        tv_update.setOnClickListener {
            // Disabled while a download runs, so repeated taps cannot start a second task; it is
            // re-enabled only after a failed download.
            tv_update.isEnabled = false
            val url = intent.getStringExtra("url") ?: ""
            ApkDownloadTask(this, url, intent.getBooleanExtra("isupdate", false), object : DownloadCallback {
                override fun onProgress(progress: Int) {
                    pb_download.progress = progress
                }

                override fun onComplete(success: Boolean, path: String) {
                    if (success) {
                        ApkInstaller.install(this@UpdateVersionActivity, path)
                        finish()
                    } else {
                        toast("下载失败，请稍后再试")
                        tv_update.isEnabled = true
                    }
                }
            }).execute()
        }
    }

    override fun onBackPressed() {
        // Back follows the cancel button: when cancel is hidden for a forced update, back does
        // nothing.
        if (tv_cancel.visibility == View.VISIBLE) super.onBackPressed()
    }
}
