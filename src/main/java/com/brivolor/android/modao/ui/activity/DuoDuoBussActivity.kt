/*
 * Shows a detail screen built from a map passed in the launching intent under "map": a banner of
 * image URLs, plus name, logo, description and address text. The back button closes the screen,
 * and tapping a banner image opens ShowPhotoActivity with the whole URL list and the tapped
 * position.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.widget.Banner
import kotlinx.android.synthetic.main.activity_duoduo_buss.*
import org.jetbrains.anko.startActivity
import unnamed.BannerListener

class DuoDuoBussActivity : BaseActivity() {

    /**
     * Read lazily on first access; if the "map" extra is missing or is not a map, the cast throws.
     */
    val extras: Map<String, Any> by lazy {
        this.intent.getSerializableExtra("map") as MutableMap<String, Any>
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_duoduo_buss
    }

    override fun initViews() {
        iv_back.setOnClickListener {
            finish()
        }

        // The "banner" entry must be a list of strings, or this cast throws.
        val banners = extras["banner"] as MutableList<String>

        banner.setImageLoader(BannerListener())

        if (banners.size > 0) {
            banner.setViewUrls(banners)
        }

        banner.setOnBannerItemClickListener {pos ->
            startActivity<ShowPhotoActivity>("urls" to banners, "position" to pos)
        }

        // A missing key makes toString() give the text "null", which is what is then shown.
        tv_name.text = extras["name"].toString()

        val logo = extras["logo"].toString()
        ImageUtils.load(this, logo, iv_logo, 80)

        tv_desc.text = extras["desc"].toString()

        tv_address.text = extras["address"].toString()
    }
}
