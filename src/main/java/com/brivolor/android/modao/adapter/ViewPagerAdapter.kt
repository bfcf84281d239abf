/*
 * Feeds a FragmentPagerAdapter the fragment and page title held by each TabEntry, keeping only the
 * current page's fragment resumed.
 */
package com.brivolor.android.modao.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import unnamed.TabEntry

class ViewPagerAdapter(var items: List<TabEntry>, fm: FragmentManager): FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return items.get(position).fragment
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items.get(position).title
    }

    override fun getItemId(position: Int): Long {
        // FragmentPagerAdapter tags and reuses fragments by this id, so a page is keyed by its
        // entry's hashCode rather than by its index.
        return items.get(position).hashCode().toLong()
    }
}
