package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyImageAdapter
import com.brivolor.android.modao.adapter.PhotoViewPager

/**
 * Full-screen viewer of the images in "urls" (a list of addresses), opened at "position" (0 when
 * not given); the pages are swiped.
 */
class ShowPhotoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_show_photo

    override fun initViews() {
        val urls = intent.getSerializableExtra("urls") as? List<String>
        val pager = findViewById<PhotoViewPager>(R.id.viewPager)
        pager.adapter = MyImageAdapter(urls, this)
        pager.currentItem = intent.getIntExtra("position", 0)
    }
}
