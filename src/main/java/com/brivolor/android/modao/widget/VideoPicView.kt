/*
 * Fills a local-video tile from a VideoEntity with a thumbnail from its path, a size string and a
 * duration string. A tap on lin_created reports that entity to a ContentView2. Each bindPic call
 * installs a new click listener, replacing the one from the previous bind.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.hyphenate.util.DateUtils
import com.hyphenate.util.TextFormater
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils

import unnamed.ContentView2
import unnamed.VideoEntity
import unnamed.ViewIds

class VideoPicView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_video_pic_item,this)
    }

    fun bindPic(map: VideoEntity, onListener: ContentView2?) {
        ImageUtils.load(context, map.path.toString(), findViewById<ImageView>(ViewIds.iv_thumb))
        // size goes through toLong before TextFormater.getDataSize; duration goes straight to
        // DateUtils.toTime.
        findViewById<TextView>(ViewIds.tv_size).text = TextFormater.getDataSize(map.size.toLong())
        findViewById<TextView>(ViewIds.tv_time).text = DateUtils.toTime(map.duration)
        // The listener keeps the same VideoEntity, so a click hands this exact item to
        // onVideoPlayed.
        findViewById<RelativeLayout>(ViewIds.lin_created).setOnClickListener(VideoPicClickListener(onListener, map))
    }

    /**
     * A null onListener makes the click a no-op; the entity is held until the view's listener is
     * replaced.
     */
    class VideoPicClickListener(private val onListener: ContentView2?, private val map: VideoEntity) : View.OnClickListener {
        override fun onClick(view: View?) {
            onListener?.onVideoPlayed(map)
        }
    }
}
