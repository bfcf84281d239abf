/*
 * Inflates item_video_recycle into itself and adds no behaviour of its own.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

class VideoItemView : RelativeLayout {


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_video_recycle,this)
    }


}
