/*
 * Feeds ViewPager2 pages from a list of TabEntry, each page being that entry's fragment.
 */
package com.brivolor.android.modao.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import unnamed.TabEntry

/**
 * Description  : PagerAdapter
 */
class FragmentNewAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {
    /**
     * Must be assigned before the pager asks for the item count, or the access throws.
     */
    lateinit var fragments:List<TabEntry>

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position].fragment
    }
}
