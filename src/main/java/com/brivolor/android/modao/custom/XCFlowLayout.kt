/*
 * Flow layout that measures children with their margins and starts a new row when the next child
 * would pass the width left after padding. onMeasure and onLayout walk the children with the same
 * wrapping rule, so they must stay in step. Measuring adds up each row's tallest child for the
 * height and takes the widest row for the width; layout then places children at the same breaks
 * using their measured sizes. GONE children are skipped in both walks, and the layout-params
 * overrides make each child carry the MarginLayoutParams that both walks cast to.
 */
package com.brivolor.android.modao.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out left to right, starting a new row where the next one doesn't fit.
 */
class XCFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A row wraps only when it already holds a child, so a child wider than maxWidth sits
            // alone on its own row. For example, with maxWidth 300 and children 120, 120 and 100
            // wide: 240 + 100 > 300, so the third child starts row two.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = maxOf(width, lineWidth)
                height += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
        // The last row never reaches the wrap branch, so it is folded in here together with the
        // padding.
        width = maxOf(width, lineWidth) + paddingLeft + paddingRight
        height += lineHeight + paddingTop + paddingBottom
        // resolveSize caps the wanted size at an AT_MOST limit and gives way entirely to an
        // EXACTLY spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // This is the same available width as in onMeasure, but taken from the laid-out bounds. If
        // it differs from the measured spec, rows can break at other children than the ones
        // measured.
        val maxWidth = r - l - paddingLeft - paddingRight
        var left = 0
        var top = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // This test must match the wrap test in onMeasure, or the row heights counted there
            // will not fit the rows placed here.
            if (left > 0 && left + childWidth > maxWidth) {
                top += lineHeight
                left = 0
                lineHeight = 0
            }
            // left counts from the content edge, so the left padding and the child's left margin
            // are added only when placing the child.
            val cl = paddingLeft + left + lp.leftMargin
            val ct = top + lp.topMargin
            child.layout(cl, ct, cl + child.measuredWidth, ct + child.measuredHeight)
            left += childWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Returning false here makes ViewGroup convert other params through generateLayoutParams(p),
     * which keeps the MarginLayoutParams casts in both walks from failing.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
