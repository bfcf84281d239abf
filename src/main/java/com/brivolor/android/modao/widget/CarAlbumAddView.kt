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
 * The add cell of the car album: a tap asks the listener to pick pictures.
 */
class CarAlbumAddView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_squaredalbum_add_item, this)
    }

    fun bindListener(listener: AddressPickerListener?) {
        findViewById<CardView>(ViewIds.lin_created).setOnClickListener { listener?.listSelectIcon() }
    }
}
