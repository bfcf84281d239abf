/*
 * Shows the icon for the next navigation turn. setIconType maps a turn type from 0 to 20 to a
 * drawable and decodes it into a Bitmap that this view owns, recycling the previous Bitmap first.
 * The last type is remembered, so a repeated type does no work. Custom icons replace the defaults
 * only when customIcons and customResources are both set.
 */
package com.brivolor.android.modao.widget.amap

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import com.brivolor.android.modao.R

class NextTurnTipView : ImageView {

    private var customIcons: IntArray? = null  // 如果要自己设定icon, 需设置这个数组. 该数组长度至少为21, 不同值的取法参考默认数组的值

    /**
     * Holds 21 entries indexed by turn type. Types 0 and 1 share the car icon, and type 19 reuses
     * the icon of type 7.
     */
    private val defaultIcons = intArrayOf(
            R.drawable.caricon
            , R.drawable.caricon
            ,R.drawable.amap_navi_lbs_sou2
            ,R.drawable.amap_navi_lbs_sou3
            ,R.drawable.amap_navi_lbs_sou4
            ,R.drawable.amap_navi_lbs_sou5
            ,R.drawable.amap_navi_lbs_sou6
            ,R.drawable.amap_navi_lbs_sou7
            ,R.drawable.amap_navi_lbs_sou8
            ,R.drawable.amap_navi_lbs_sou9
            ,R.drawable.amap_navi_lbs_sou10
            ,R.drawable.amap_navi_lbs_sou11
            ,R.drawable.amap_navi_lbs_sou12
            ,R.drawable.amap_navi_lbs_sou13
            ,R.drawable.amap_navi_lbs_sou14
            ,R.drawable.amap_navi_lbs_sou15
            ,R.drawable.amap_navi_lbs_sou16
            , R.drawable.amap_navi_lbs_sou17
            ,R.drawable.amap_navi_lbs_sou18
            ,R.drawable.amap_navi_lbs_sou7
            ,R.drawable.amap_navi_lbs_sou20
    )

    private var customResources: Resources? = null // 这个字段是为自定义resources对应的。在自定义icon的情况下需同时设置这个字段
    private var currentBitmap: Bitmap? = null // 当前设置的icon
    /**
     * Starts at -1, so the first setIconType call never matches and always decodes.
     */
    private var currentIconType: Long = -1 // 当前设置的icon的类型

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Frees the pixel memory of the bitmap this view decoded itself. Any failure is printed, not
     * thrown.
     */
    private fun recycleBitmap() {
        try {
            if (currentBitmap != null) {
                currentBitmap!!.recycle()
                currentBitmap = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun setIconType(iconType: Int) {
        try {
            // Values above 20 are ignored. Negative values are not checked here; the resulting
            // index exception is caught and printed below.
            if (iconType > 20) {
                return
            }
            if (currentIconType == iconType.toLong()) {
                return
            }
            recycleBitmap()
            var bitmapToSet: Bitmap? = null
            val customResources = customResources
            val customIcons: IntArray? = customIcons
            // A custom array is indexed in the same way, so it must cover every type that is
            // passed in.
            bitmapToSet = if (customIcons != null && customResources != null) {
                BitmapFactory.decodeResource(customResources, customIcons[iconType])
            } else {
                BitmapFactory.decodeResource(resources, defaultIcons[iconType])
            }
            currentBitmap = bitmapToSet
            setImageBitmap(bitmapToSet)
            // Recorded only after the bitmap is set, so the next call with this type returns
            // early.
            currentIconType = iconType.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
