/*
 * Tab bar that mirrors a ViewPager. setupWithViewPager rebuilds one weighted tab per adapter page
 * and registers a page-change listener, first removing the listener from any earlier pager. A tab
 * click goes through selectTab, which turns the pager; the pager's onPageSelected then calls
 * onSelected, which checks only that tab and tells the listener. When there is no pager, or it is
 * already on that page, selectTab calls onSelected directly, because no page change would fire.
 */
package com.brivolor.android.modao.custom.tablayout

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.R

/**
 * Tab bar over a ViewPager: one TabLayoutView per page title, styled from the CustomTabLayout
 * attributes. Choosing a tab turns the pager; turning the pager checks its tab and tells the listener.
 */
class CustomTabLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnTabLayoutItemSelectListener {
        fun onItemSelected(position: Int)
    }

    @set:JvmName("assignOnTabLayoutItemSelectListener")
    var onTabLayoutItemSelectListener: OnTabLayoutItemSelectListener? = null
    /**
     * Read once at construction and passed to every TabLayoutView built later, so all tabs share
     * these styled attributes.
     */
    private val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout)
    private val tabs = mutableListOf<TabLayoutView>()
    private var viewPager: ViewPager? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    fun setOnTabLayoutItemSelectListener(listener: OnTabLayoutItemSelectListener?) {
        onTabLayoutItemSelectListener = listener
    }

    fun setupWithViewPager(pager: ViewPager) {
        // Unhooks the earlier pager so it no longer drives these tabs.
        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        viewPager = pager
        removeAllViews()
        tabs.clear()
        // With no adapter the bar stays empty, but the new pager is still kept for selectTab.
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TabLayoutView(context, array)
            tab.bindText(adapter.getPageTitle(i)?.toString() ?: "")
            tab.setOnClickListener { selectTab(i) }
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            tabs.add(tab)
        }
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onSelected(position)
        }
        pageChangeListener = listener
        pager.addOnPageChangeListener(listener)
        // The page listener fires only on later changes, so the current page's tab is checked
        // here, without telling the listener.
        tabs.forEachIndexed { i, tab -> tab.updateCheckedState(i == pager.currentItem) }
    }

    fun selectTab(position: Int) {
        val pager = viewPager
        if (pager == null || pager.currentItem == position) onSelected(position) else pager.currentItem = position
    }

    private fun onSelected(position: Int) {
        tabs.forEachIndexed { i, tab -> tab.updateCheckedState(i == position) }
        onTabLayoutItemSelectListener?.onItemSelected(position)
    }
}
