package com.brivolor.android.modao.widget.amap

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.amap.api.navi.model.AMapNaviCross

/**
 * 路口放大图: shows the junction picture of the AMapNaviCross the navigation reports.
 */
class ZoomInIntersectionView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : ImageView(context, set) {
    fun setIntersectionBitMap(cross: AMapNaviCross) {
        setImageBitmap(cross.bitmap)
    }
}
