/*
 * Feeds a ViewPager from a fixed list of views. Each page's key object is its view itself, which
 * is added to the container when the page is created and removed when it is destroyed.
 */
package com.brivolor.android.modao.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of the chat's emoji panel: one ready-made view per page.
 */
class ExpressionPagerAdapter(private val views: List<View>) : PagerAdapter() {
    override fun getCount() = views.size

    /**
     * This is an identity check, because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
