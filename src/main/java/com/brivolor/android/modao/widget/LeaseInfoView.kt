/*
 * Inflates the view_lease_info layout into this RelativeLayout during construction, so the
 * layout's children exist as soon as the view is created.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R

class LeaseInfoView(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_lease_info, this)
    }

    fun bindInfo(
        itemView: Map<String, Any>,
    ) {

    }
}
