/*
 * Single-image cell that inflates its layout once and loads a path into it through ImageUtils each
 * time bindImage is called.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_car_img_item.view.*

class CarImgItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context,attrs) {

    init {
        View.inflate(context, R.layout.view_car_img_item, this)
    }

    // The path goes unchanged to ImageUtils.load, and a later call loads its image into the same
    // view.
    fun bindImage(path:String) {
        val context = context
        ImageUtils.load(context, path, img)
    }
}
