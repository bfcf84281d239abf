/*
 * Feed card for a post. It sizes the cover to half the screen width and keeps the item's aspect
 * ratio, then fills in author, title, likes and topic. Tapping the card passes the item's id to
 * VideoActivity for video posts and to MyReleaseActivity otherwise. The video marker is shown only
 * for video posts.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.MyReleaseActivity
import com.brivolor.android.modao.ui.activity.VideoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_carfriend_main_item.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.windowManager
import unnamed.ListItem

class CarfriendtemView(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_carfriend_main_item, this)
    }

    fun bindItem(itemview: ListItem) {
        val params = title_img.layoutParams
        val outMetrics = DisplayMetrics()
        context?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        // Two columns share the screen width minus 30 px, so a 1080 px screen gives (1080 - 30) /
        // 2 = 525.
        val itemWidth = (outMetrics.widthPixels - 30) / 2
        params.width = itemWidth
        // Adding 0.0f forces float division. With a 525 px column and an item width of 1050, the
        // scale is 0.5, so an item height of 800 becomes 400. An item width of 0 gives an infinite
        // scale.
        val scale = (itemWidth + 0.0f) / itemview.width
        params.height = (itemview.height * scale).toInt()
        // The params object is assigned back so the view applies the new width and height.
        title_img.layoutParams = params
        val context = context
        ImageUtils.load(context, itemview.head, iv_head,12)
        ImageUtils.load(context, itemview.img,title_img)
        tv_title.text = itemview.title
        tv_name.text = itemview.author
        tv_zan.text = itemview.giving
        // Only the first topic's name is shown. A null or empty list clears the text, so a reused
        // card keeps no earlier topic.
        if(!itemview.topics.isNullOrEmpty()){
            tv_address.text = "来自 ${itemview.topics!![0]["name"]}"
        }else{
            tv_address.text = ""
        }

        lin_main.setOnClickListener {
            if(itemview.isvideo){
                context.startActivity<VideoActivity>("id" to itemview.id)
            }else{
                context.startActivity<MyReleaseActivity>("id" to itemview.id)
            }
        }
        if(itemview.isvideo){
            iv_video.visibility = View.VISIBLE
        }else{
            iv_video.visibility = View.GONE
        }
    }
}
