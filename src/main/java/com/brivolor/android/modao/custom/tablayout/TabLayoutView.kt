/*
 * A single tab item view: init inflates the tab item layout into this LinearLayout and copies
 * styling from the TypedArray into public fields. bindText then applies those fields to the text,
 * container and indicator views. updateCheckedState switches text color, text size and indicator
 * visibility between the selected and unselected styles.
 */
package com.brivolor.android.modao.custom.tablayout

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.DensityUtils
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import unnamed.ViewIds

class TabLayoutView constructor(context: Context, array: TypedArray, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    //Tab未被选中时字体颜色
    var mTextColorUnSelect = 0x000

    //Tab被选中时字体颜色
    var mTextColorSelect = 0x000

    //tab的底部下划线的高度
    var bottomLineHeight: Float = 0f

    //tab的底部下划线的宽度
    var bottomLineWidth: Float = 0f

    /**
     * Holds a color int read with getColor, used as the indicator background in bindText.
     */
    var bottomLineHeightBgResId = 0

    //字体大小
    var textSize: Float = 14f
    var textSelectSize: Float = 14f

    //文本距离Item的左侧距离
    var innerLeftMargin: Float = 0f


    var innerRightMargin: Float = 0f

    //Item左右两边内间距,(除开文本内间距)
    var itemInnerPaddingLeft: Float = 0f
    var itemInnerPaddingRight: Float = 0f

    /**
     * Tab height in px, truncated to an Int in bindText, so 40.7 becomes 40.
     */
    var viewHeight: Float = 0f

    init {
        View.inflate(context, R.layout.tab_item_layout, this)
        mTextColorSelect = array.getColor(7, 0xFFFF0000.toInt())
        mTextColorUnSelect = array.getColor(8, 0xFF000000.toInt())
        // getDimension returns pixels, and its fallback of 14f is also pixels. pxToSp converts the
        // value because the TextView.textSize setter expects sp.
        val tsize = array.getDimension(10, 14f)
        textSize = DensityUtils.pxToSp(context.resources, tsize)

        // Falls back to the unselected pixel size, so without index 9 both states use the same
        // size.
        val tSsize = array.getDimension(9, tsize)
        textSelectSize = DensityUtils.pxToSp(context.resources, tSsize)

        // These fallbacks are raw pixels, not dp, so on a density-3 screen the default indicator
        // width of 30f is 30 px, about 10 dp.
        bottomLineHeight = array.getDimension(0, 1f)
        bottomLineWidth = array.getDimension(2, 30f)
        bottomLineHeightBgResId = array.getColor(1, 0xFF0000FF.toInt())

        innerLeftMargin = array.getDimension(3, 15f)
        innerRightMargin = array.getDimension(4, 15f)

        viewHeight = array.getDimension(11, 40f)

        itemInnerPaddingLeft = array.getDimension(5, 5f)
        itemInnerPaddingRight = array.getDimension(6, 5f)
    }


    /**
     * Leaves the text in the selected color at the unselected size with the indicator hidden, so
     * updateCheckedState sets the final look.
     */
    fun bindText(text: String) {
        val itemText = findViewById<TextView>(ViewIds.tab_item_text)
        itemText.text = text
        itemText.textColor = mTextColorSelect
        itemText.textSize = textSize

        val rlMain = findViewById<RelativeLayout>(ViewIds.rl_main)
        // The params are reassigned so the view requests a new layout.
        val rlLp = rlMain.layoutParams
        rlLp.height = viewHeight.toInt()
        rlMain.layoutParams = rlLp

        val lineView = findViewById<View>(ViewIds.tab_item_indicator)
        val lineLp = lineView.layoutParams
        lineLp.width = bottomLineWidth.toInt()
        lineLp.height = bottomLineHeight.toInt()
        lineView.layoutParams = lineLp
        lineView.backgroundColor = bottomLineHeightBgResId
        lineView.visibility = View.INVISIBLE
    }


    /**
     * Each branch sets color, size and visibility together, so either state fully replaces the
     * other.
     */
    fun updateCheckedState(checked: Boolean) {
        if (checked) {
            val itemText = findViewById<TextView>(ViewIds.tab_item_text)
            itemText.textColor = mTextColorSelect
            itemText.textSize = textSelectSize
            val indicator = findViewById<View>(ViewIds.tab_item_indicator)
            indicator.visibility = View.VISIBLE
        } else {
            val itemText = findViewById<TextView>(ViewIds.tab_item_text)
            itemText.textColor = mTextColorUnSelect
            itemText.textSize = textSize
            val indicator = findViewById<View>(ViewIds.tab_item_indicator)
            indicator.visibility = View.INVISIBLE
        }
    }


}
