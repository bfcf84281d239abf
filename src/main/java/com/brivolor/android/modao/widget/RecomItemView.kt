/*
 * Inflates view_recom_item as the children of this RelativeLayout; it has no binding methods or
 * state.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R

class RecomItemView : RelativeLayout {

    constructor(ctx: Context?, attrs: AttributeSet?) : super(ctx, attrs) {
        View.inflate(ctx, R.layout.view_recom_item, this)
    }

}
