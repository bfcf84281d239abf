package com.brivolor.android.modao.videoplay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Layer a VideoView lays over its picture: the cover image (thumb), shown until the video plays.
 */
class TikTokController(context: Context) : FrameLayout(context) {

    val thumb = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(thumb, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setPlaying(playing: Boolean) {
        thumb.visibility = if (playing) View.GONE else View.VISIBLE
    }
}
