/*
 * Row view that inflates the same title layout into itself from each of its three constructors, so
 * setData can be called right after construction to show the map's "title" value.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import unnamed.ViewIds

class PopListItemView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.item_pop, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.item_pop, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.item_pop, this)
    }

    /**
     * A missing key sets the text to null.
     */
    fun setData(data: Map<String, String>) {
        findViewById<TextView>(ViewIds.title).text = data["title"]
    }
}
