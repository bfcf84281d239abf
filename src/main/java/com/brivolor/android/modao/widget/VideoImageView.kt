/*
 * Shows a video's cover image from a nested map and opens VideoActivity for that video when the
 * main area is tapped.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.VideoActivity
import com.brivolor.android.modao.util.ImageUtils

import org.jetbrains.anko.startActivity

import unnamed.ViewIds

class VideoImageView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_video_image_item,this)
    }

    /**
     * Expects result["video"] to be a map holding "resource" and "cover" maps. A missing entry or
     * a non-map value makes the cast throw before anything is shown. The click passes result["id"]
     * as the "id" extra, as text, so a missing id is sent as "null".
     */
    fun bindVideo(result: Map<String, Any>) {
        val video = result["video"] as MutableMap<String,Any>
        val resource = video["resource"] as MutableMap<String, Any>
        val url = resource["url"].toString()
        val cover = video["cover"] as MutableMap<String, Any>
        val cvurl = cover["url"].toString()
        ImageUtils.load(context, cvurl, findViewById<ImageView>(ViewIds.bg_img))
        findViewById<RelativeLayout>(ViewIds.rl_main).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                context.startActivity<VideoActivity>("id" to result["id"].toString())
            }
        })
    }
}
