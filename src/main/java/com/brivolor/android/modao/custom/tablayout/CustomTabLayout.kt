package com.brivolor.android.modao.custom.tablayout

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * TabLayout that selects a tab by index and tells one listener the index of each tab chosen.
 */
class CustomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    interface OnTabLayoutItemSelectListener {
        fun onItemSelect(position: Int)
    }

    private var itemSelectListener: OnTabLayoutItemSelectListener? = null

    init {
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) {
                itemSelectListener?.onItemSelect(tab.position)
            }

            override fun onTabUnselected(tab: Tab) {}

            override fun onTabReselected(tab: Tab) {}
        })
    }

    fun setOnTabLayoutItemSelectListener(listener: OnTabLayoutItemSelectListener) {
        itemSelectListener = listener
    }

    fun selectTab(position: Int) {
        getTabAt(position)?.select()
    }
}
