/*
 * Collects a driving-licence photo before submitting. The upload icon opens the picker through
 * selectPic, and onActivityResult stores the returned uri and shows the image in that same icon.
 * Submit is debounced and checks licenseUri: with none it shows a toast, otherwise it opens the
 * result screen with status false and closes this one.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener

/**
 * Opened from the settings' driving-licence row. The licence photo is picked and uploaded through
 * ShowAlbumActivity (selectPic); submitting opens DrivingLicenseResultActivity, which shows the
 * review as pending.
 */
class UploadDrivingLicenseActivity : BaseActivity() {

    // The uploaded photo's "uri", empty until one comes back.
    var licenseUri = ""

    override fun getLayoutId(): Int = R.layout.activity_upload_driving_license

    override fun initView() {
        findViewById<TextView>(R.id.headerTitle).text = "上传驾照"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_upload).setOnClickListener { selectPic("image", false) }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // An empty licenseUri means no photo has come back yet.
                if (licenseUri.isEmpty()) {
                    Toast.makeText(this@UploadDrivingLicenseActivity, "请上传驾照", Toast.LENGTH_SHORT).show()
                } else {
                    startActivity<DrivingLicenseResultActivity>("status" to false)
                    finish()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the image request that has data is taken, so a cancelled pick
        // leaves any earlier photo in place.
        if (resultCode == RESULT_OK && requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
            // The picked item comes back as a serializable map under "map", and its "uri" entry is
            // kept as text.
            val item = data.getSerializableExtra("map") as Map<String, Any>
            licenseUri = item["uri"].toString()
            // Shows the picked photo in the upload icon itself, so tapping it again picks a
            // replacement.
            ImageUtils.load(this, licenseUri, findViewById<ImageView>(R.id.iv_upload))
        }
    }
}
