package com.brivolor.android.modao.custom.tablayout

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.R

/**
 * A row of tabs (TabLayoutView, styled from this view's CustomTabLayout attributes), one per page
 * of a ViewPager and titled by its adapter: tapping a tab turns the pager to that page, turning
 * the pager selects its tab, and each selection is told to the listener.
 */
class CustomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnTabLayoutItemSelectListener {
        fun onItemSelected(position: Int)
    }

    var onTabLayoutItemSelectListener: OnTabLayoutItemSelectListener? = null

    private val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout, defStyleAttr, 0)
    private val tabs = mutableListOf<TabLayoutView>()
    private val container = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var selected = -1

    init {
        isHorizontalScrollBarEnabled = false
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    @JvmName("setItemSelectListener")
    fun setOnTabLayoutItemSelectListener(listener: OnTabLayoutItemSelectListener?) {
        onTabLayoutItemSelectListener = listener
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        container.removeAllViews()
        tabs.clear()
        val adapter = viewPager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TabLayoutView(context, array)
            tab.bindText(adapter.getPageTitle(i)?.toString() ?: "")
            tab.setPadding(tab.itemInnerPaddingLeft.toInt(), 0, tab.itemInnerPaddingRight.toInt(), 0)
            tab.setOnClickListener { selectTab(i) }
            container.addView(tab)
            tabs.add(tab)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position != selected) selectTab(position)
            }
        })
        selectTab(viewPager.currentItem)
    }

    /** Marks tab [position], turns the pager to it and tells the listener. */
    fun selectTab(position: Int) {
        if (position !in tabs.indices) return
        selected = position
        tabs.forEachIndexed { i, tab -> tab.updateCheckedState(i == position) }
        smoothScrollTo(tabs[position].left - (width - tabs[position].width) / 2, 0)
        if (viewPager?.currentItem != position) viewPager?.currentItem = position
        onTabLayoutItemSelectListener?.onItemSelected(position)
    }
}
