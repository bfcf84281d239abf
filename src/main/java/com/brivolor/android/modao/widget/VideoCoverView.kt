/*
 * Inflates a cover layout. loadCover hands the context, the image string and the rotation
 * unchanged to ImageUtils.loadRotation to fill iv_image.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils

import unnamed.ViewIds

class VideoCoverView  : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_video_cover,this)
    }


    fun loadCover(itemView: String, rotation: Int) {
        ImageUtils.loadRotation(
            context,
            itemView,
            findViewById<ImageView>(ViewIds.iv_image),
            rotation
        )
    }
}
