/*
 * Inflates a fixed item layout into itself from each of the three standard view constructors and
 * adds no behaviour of its own.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R

class MyReleaseNew : RelativeLayout {

    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_myrelease_item, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_myrelease_item, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_myrelease_item, this)
    }

}
