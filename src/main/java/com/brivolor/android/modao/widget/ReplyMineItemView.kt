/*
 * Shows one "replied to me" notification: bindReply fills the views of view_replymine_item from a
 * reply map holding the replier, the commented item, the target and the reply body. The replier's
 * avatar opens their profile. The thumbnail comes from the item's first image, its video cover, or
 * the target's avatar. Tapping the row opens MyReleaseActivity for image posts and VideoActivity
 * otherwise.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.MyReleaseActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.activity.VideoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_replymine_item.view.*
import org.jetbrains.anko.startActivity

class ReplyMineItemView(context:Context?, attrs:AttributeSet?=null)  : RelativeLayout(context,attrs) {
    init {
        View.inflate(context, R.layout.view_replymine_item,this)
    }

    fun bindReply(itemview: Map<String, Any?>){
            if(itemview.containsKey("user")){
                val user = itemview["user"] as MutableMap<String, Any>
                tv_name.text = user["name"].toString()
                ImageUtils.load(context,user["avatar"].toString(),tv_head,5)
                tv_head.setOnClickListener {
                    // parseInt throws if the user id is not a plain integer string.
                    context.startActivity<PersonalInfoActivity>("id" to  Integer.parseInt(user["id"].toString()))
                }
            }

            // The string check screens out an absent key or an empty value before the value is
            // cast to a map below.
            var commentable = ""
            if(itemview.containsKey("commentable")) commentable = itemview["commentable"].toString()
            if ( commentable.isNotEmpty()) {
                // This shadows the string above; from here on "commentable" must hold a map.
                val commentable = itemview["commentable"] as MutableMap<String, Any>
                // Thumbnail order: first image, then video cover, then target avatar. An images
                // list that is present but empty (a video post) falls through to the video cover.
                if (commentable.containsKey("images") && (commentable["images"] as? List<*>)?.isNotEmpty() == true) {
                    val images = commentable["images"] as MutableList<MutableMap<String, Any>>
                    val image = images[0]["url"].toString()
                    ImageUtils.load(context,image, tv_athead,1)
                } else if (commentable.containsKey("video") && commentable["video"].toString().isNotEmpty()){
                    // The video map must carry a "cover" map with a "url".
                    val video = commentable["video"] as MutableMap<String,Any>
                    val cover = video["cover"] as MutableMap<String,Any>
                    ImageUtils.load(context,cover["url"].toString(), tv_athead,1)
                } else {
                    // Here "target" must hold a map with an "avatar".
                    val target = itemview["target"] as MutableMap<String,Any>
                    ImageUtils.load(context,target["avatar"].toString(),tv_athead,1)
                }
                lin_main.setOnClickListener {
                    // A missing "images" key opens VideoActivity, matching the thumbnail order
                    // above.
                    if (commentable.containsKey("images") && (commentable["images"] as? List<*>)?.isNotEmpty() == true)
                        context.startActivity<MyReleaseActivity>("id" to commentable["id"].toString())
                    else
                        context.startActivity<VideoActivity>("id" to commentable["id"].toString())
                }
            }else {
                // With nothing commented on, the thumbnail falls back to the target's avatar.
                val target = itemview["target"] as MutableMap<String,Any>
                ImageUtils.load(context,target["avatar"].toString(),tv_athead,1)
            }
            // A missing body appends "null" to the prefix.
            val tips = "回复了我：" + itemview["body"]

            val spannable = SpannableString(tips)

            //设置字体颜色
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFBD335"))
                    , 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tv_tips.text = spannable

            // The timestamp is shown as received, with no formatting.
            tv_time.text = itemview["created_at"].toString()
    }
}
