/*
 * Inflates view_pic_item into itself and binds no data; unlike the other item views, attr has no
 * default.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brivolor.android.modao.R

class ImageItemView(context: Context?, attr: AttributeSet?) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.view_pic_item, this)
    }
}
