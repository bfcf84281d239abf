/*
 * Fills one mention row from a nested map. An optional "target" map gives a name, car text, time
 * and avatar. An optional "feed" map gives a thumbnail, a description and the screen that tv_send
 * opens. The feed's images list decides both the thumbnail source and that screen, and the video
 * cover is used when there are no images. tv_at and tv_title are set on every call, whatever keys
 * the map holds.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.MyReleaseActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.VideoActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_atmine_item.view.*
import org.jetbrains.anko.startActivity

class AtMineItemView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_atmine_item, this)
    }

    fun bindItem(itemview: Map<String, Any>) {
        if (itemview.containsKey("target")) {
            var target = itemview.get("target") as MutableMap<String, Any>
            tv_name.text = target.get("name").toString()
            tv_car.text = Common.getShowCar(target.get("show_car").toString())
            tv_time.text = itemview.get("created_at").toString()
            var avatar = target.get("avatar").toString()
            ImageUtils.load(context, avatar, iv_head, 1)

            // The lambda captures the target map from this call, so PersonalInfoActivity gets the
            // id from the most recent bind.
            iv_head.setOnClickListener {
                context.startActivity<PersonalInfoActivity>("id" to target.get("id").toString())
            }
        }

        // A feed stored as an empty string skips this whole block.
        if (itemview.containsKey("feed") && itemview.get("feed") != "") {
            var feed = itemview.get("feed") as MutableMap<String, Any>
            // Only a non-empty images list takes this branch; the size check below
            // keeps index 0 from being read.
            if (feed.containsKey("images") && (feed.get("images") as? List<*>)?.isNotEmpty() == true) {
                var images = feed.get("images") as MutableList<MutableMap<String, Any>>

                if (images.size > 0) {
                    var oneImage = images.get(0).get("url").toString()
                    ImageUtils.load(context, oneImage, tv_athead, 1)
                }

            } else if (feed.containsKey("video")) {

                var video = feed.get("video") as MutableMap<String, Any>

                var cover = video.get("cover") as MutableMap<String, Any>
                var coverpic = cover.get("url").toString()
                ImageUtils.load(context, coverpic, tv_athead, 1)

            }
            tv_desc.text = "#" + feed.get("feed_content") + "#"

            tv_send.setOnClickListener {

                // This repeats the thumbnail test, so a row showing an image opens
                // MyReleaseActivity and every other feed opens VideoActivity. Both get the feed id
                // as a string.
                if (feed.containsKey("images") && (feed.get("images") as? List<*>)?.isNotEmpty() == true) {
                    context.startActivity<MyReleaseActivity>("id" to feed.get("id").toString())
                } else {
                    context.startActivity<VideoActivity>("id" to feed.get("id").toString())
                }
            }
        }
        tv_at.text = "@" + MApplication.userInfo.get("name")
        tv_title.text = itemview.get("body").toString()

    }
}
