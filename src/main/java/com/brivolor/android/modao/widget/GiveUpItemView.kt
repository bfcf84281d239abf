/*
 * Binds one list row from a map: a name and creation time, an optional user avatar that opens that
 * user's profile, and, when a liked item is present, a thumbnail and a tap target that opens
 * MyReleaseActivity or VideoActivity. bindItem reads every value from the map on each call and
 * sets new click listeners, so a recycled row shows the new item only after bindItem runs again.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GiveUpAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.MyReleaseActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.VideoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_giveup_item.view.*
import org.jetbrains.anko.startActivity

class GiveUpItemView(context: Context?, attr: AttributeSet?=null) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.view_giveup_item, this)
    }

    fun bindItem(itemview: Map<String, Any>, position: Int, mOnSlideListener: GiveUpAdapter.GiveUpListener?) {
        // tv_name is first set from the row's own "name", then replaced by the user's name when a
        // "user" map is present; values are shown via toString(), so a missing key shows the text
        // "null".
        tv_name.text = itemview["name"].toString()
        tv_time.text = itemview["created_at"].toString()
        if (itemview.containsKey("user")) {
            // The cast assumes "user" holds a map and throws ClassCastException otherwise; the id
            // is parsed only when the avatar is tapped, so a non-numeric id fails at tap time, not
            // at bind time.
            val user = itemview["user"] as MutableMap<String, Any>
            ImageUtils.load(context, user["avatar"].toString(), tv_head, 5)
            tv_name.text = user["name"].toString()
            tv_head.setOnClickListener {
                context.startActivity<PersonalInfoActivity>(
                        Pair("id", user["id"].toString().toInt()))
            }
        }
        // A "likeable" equal to the empty string counts as absent, so no thumbnail or click target
        // is set for it.
        if (itemview.containsKey("likeable") && itemview["likeable"] != "") {

            val likable = itemview["likeable"] as MutableMap<String, Any>
            // Thumbnail order: the first image's url if "images" is a non-empty list, else the
            // video cover url when "video" renders as non-empty text, else the signed-in user's
            // avatar from MApplication.userInfo; for example, images = [] with a video map picks
            // the cover.
            if (likable.containsKey("images") && (likable["images"] as? List<*>)?.isNotEmpty() == true) {
                val images = likable["images"] as MutableList<MutableMap<String, Any>>
                ImageUtils.load(context, images[0]["url"].toString(), tv_athead, 5)
            } else if (likable.containsKey("video") && likable["video"].toString().isNotEmpty()) {
                val video = likable["video"] as MutableMap<String, Any>
                val cover = video["cover"] as MutableMap<String, Any>
                ImageUtils.load(context, cover["url"].toString(), tv_athead, 5);
            } else {
                ImageUtils.load(context, MApplication.userInfo["avatar"].toString(), tv_athead, 5);
            }
            lin_main.setOnClickListener {
                // An empty images list (a video post) opens VideoActivity. A missing "images" key
                // opens MyReleaseActivity unless the item carries a "video" key.
                if ((likable.containsKey("images") && (likable["images"] as? List<*>)?.isNotEmpty() == true)
                        || (!likable.containsKey("images") && !likable.containsKey("video"))) {
                    // Both targets get the id as a String under key "id", unlike the Int id passed
                    // to PersonalInfoActivity.
                    context.startActivity<MyReleaseActivity>(
                            Pair("id", likable["id"].toString()));
                } else {
                    context.startActivity<VideoActivity>(
                            Pair("id", likable["id"].toString()));
                }
            }
        }
    }
}
