/*
 * Only inflates view_amap_npc into itself; unlike the other views shown, its constructor gives
 * attrs no default.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

class NpcMarkerView : RelativeLayout {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_amap_npc, this)
    }
}
