/*
 * A banner-and-ranking header view: construction inflates its layout, and bindData then fills it
 * and wires its click handlers. Banner entries supply image URLs and link targets from their
 * nested "data" maps. The first three ranking entries supply names, counts, avatars and profile
 * ids. The address label's own text serves as toggle state between a located city and 全国, and each
 * change is reported to the caller's listener through showCode.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.WebActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.windowManager

import unnamed.AddressPickerListener
import unnamed.BannerListener
import unnamed.ViewIds

class MainTitleItemView constructor(
    context: Context?,
    attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs) {
    /**
     * Inflating here attaches the layout as children of this view, so every find call in bindData
     * depends on it having run first.
     */
    init {
        View.inflate(context, R.layout.view_main_title_item, this)
    }

    fun bindData(
        bannerlist: MutableList<Map<String, Any?>>,
        ranklist: MutableList<Map<String, Any?>>,
        listener: AddressPickerListener?
    ) {
        val outMetrics = DisplayMetrics()
        context?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        val urls = ArrayList<String>()
        urls.clear()
        // Each entry must hold a "data" map, or the cast throws; a missing "image" key turns into
        // the URL string "null".
        for (item in bannerlist) {
            urls.add("${(item["data"] as MutableMap<String, Any>)["image"]}")
        }

        // The loader is set on every call, but URLs are replaced only when there are any, so an
        // empty bannerlist leaves the previous images showing.
        find<Banner>(ViewIds.banner).setImageLoader(BannerListener())
        if (urls.size > 0) {
            find<Banner>(ViewIds.banner).setViewUrls(urls)
        }

        // The position indexes bannerlist directly, which matches because urls were built in the
        // same order.
        find<Banner>(ViewIds.banner).setOnBannerItemClickListener { position ->
            if (bannerlist[position].containsKey("data")) {
                if ("${bannerlist[position]["data"]}".length > 0) {
                    var data = bannerlist[position]["data"] as MutableMap<String, Any>
                    if (data.containsKey("link")) {
                        if ("${data["link"]}".length > 0) {
                            var url = "${data["link"]}"
                            // A link of "#" means no destination; any other non-empty link opens
                            // the web page with it as the "url" extra.
                            if(url!="#")
                            context.startActivity<WebActivity>("url" to "${data["link"]}")
                        }
                    }
                }
            }
        }

        // The top three entries are shown, so all three must be present
        if (ranklist.size > 2) {
            var user1 = ranklist[0]["user"] as MutableMap<String, Any>
            var user2 = ranklist[1]["user"] as MutableMap<String, Any>
            var user3 = ranklist[2]["user"] as MutableMap<String, Any>
            find<TextView>(ViewIds.tv_dym).text = "${user1["name"]}"
            find<TextView>(ViewIds.tv_dem).text = "${user2["name"]}"
            find<TextView>(ViewIds.tv_dsm).text = "${user3["name"]}"
            // Counts get a 次 suffix, so an amount_count of 12 shows as "12次".
            find<TextView>(ViewIds.tv_dyms).text = "${ranklist[0]["amount_count"]}次"
            find<TextView>(ViewIds.tv_dems).text = "${ranklist[1]["amount_count"]}次"
            find<TextView>(ViewIds.tv_dsms).text = "${ranklist[2]["amount_count"]}次"

            ImageUtils.load(context, ImageUtils.ctrlImageSize(50, "${user1["avatar"]}"), find(ViewIds.iv_dymh), 30)
            ImageUtils.load(context, ImageUtils.ctrlImageSize(50, "${user2["avatar"]}"), find(ViewIds.iv_demh), 30)
            ImageUtils.load(context, ImageUtils.ctrlImageSize(50, "${user3["avatar"]}"), find(ViewIds.iv_dsmh), 30)

            find<RelativeLayout>(ViewIds.rl_dym).setOnClickListener {
                // The id goes through its string form, so 7 becomes "7" and then 7, while a 7.0
                // would give "7.0", and toInt would throw.
                context.startActivity<PersonalInfoActivity>("id" to "${user1["id"]}".toInt())
            }
            find<RelativeLayout>(ViewIds.rl_dem).setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to "${user2["id"]}".toInt())
            }
            find<RelativeLayout>(ViewIds.rl_dsm).setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to "${user3["id"]}".toInt())
            }
        }

        // Each tap asks for a fresh location and decides the new label only once the location
        // callback arrives.
        find<TextView>(ViewIds.tv_address).setOnClickListener {
            Common.getLoaction(context,object : AddressPickerListener {
                // Switches to the located city while "nationwide" is shown, otherwise back to "nationwide"
                override fun onLocation(location: AMapLocation) {
                    if (find<TextView>(ViewIds.tv_address).text == "全国") {
                        // An empty city while 全国 is shown falls through, so the label stays 全国 and
                        // the listener still receives 全国.
                        if (location.city.isNotEmpty()) {
                            find<TextView>(ViewIds.tv_address).text = location.city
                            listener?.showCode(location.city)
                            return
                        }
                    }
                    find<TextView>(ViewIds.tv_address).text = "全国"
                    listener?.showCode("全国")
                }
            })
        }
    }
}
