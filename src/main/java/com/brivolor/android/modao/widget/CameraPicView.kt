package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.brivolor.android.modao.R
import unnamed.AddressPickerListener
import unnamed.ViewIds

/**
 * The first cell of the image grid: a tap asks the listener to open the camera.
 */
class CameraPicView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_squaredalbum_add_item, this)
    }

    fun bind(listener: AddressPickerListener?) {
        findViewById<CardView>(ViewIds.lin_created).setOnClickListener { listener?.clearList() }
    }
}
