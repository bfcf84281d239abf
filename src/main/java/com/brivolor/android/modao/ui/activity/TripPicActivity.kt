/*
 * Shows the image from the "url" extra in full screen, with a back button that closes the
 * activity.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.activity_trip_pic.*

class TripPicActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_trip_pic

    // Read lazily on first use; if the extra is missing, null is passed to ImageUtils.load.
    val imageUrl by lazy { intent.getStringExtra("url") }
    val id by lazy { intent.getStringExtra("id") }

    override fun initView() {

        ImageUtils.load(this, imageUrl, iv_image)

        iv_back.setOnClickListener { finish() }
    }
}
