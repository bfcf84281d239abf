/*
 * Shows two tabs, each a SameCityFragment made by newInstance with 4 or 5 and an empty string. The
 * tabs are labelled "最新" and "最热". initView builds a ViewPagerAdapter from these tab entries,
 * attaches it to the ViewPager and links the CustomTabLayout to that pager.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.SameCityFragment

import unnamed.TabEntry
import unnamed.ViewIds

class MvCarFriendActivity : BaseActivity() {

    /**
     * Lazy, so the fragments are only created when initView first reads tabs.
     */
    val tabsLazy = lazy { 
        mutableListOf(
            TabEntry("最新", SameCityFragment.newInstance(4, "")),
            TabEntry("最热", SameCityFragment.newInstance(5, ""))
        )
    }
    
    val tabs: List<TabEntry>
        get() = tabsLazy.value

    override fun getLayoutId(): Int {
        return R.layout.activity_same_city
    }

    override fun initView() {
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.nv_knight)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(ViewIds.iv_right).setImageResource(R.drawable.search)
        // The search icon is set but hidden at once, so it is never shown.
        findViewById<ImageView>(ViewIds.iv_right).visibility = View.GONE
        findViewById<TextView>(ViewIds.tv_address).visibility = View.GONE

        val viewPagerAdapter = ViewPagerAdapter(tabs, supportFragmentManager)
        // Set to the page count (2), so both fragments stay alive and are not rebuilt when the
        // user switches tabs.
        findViewById<ViewPager>(ViewIds.viewPager).offscreenPageLimit = viewPagerAdapter.count
        findViewById<ViewPager>(ViewIds.viewPager).adapter = viewPagerAdapter
        // Runs after the adapter is attached, so the pager already holds both pages when the tabs
        // are linked.
        findViewById<CustomTabLayout>(ViewIds.tabLayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.viewPager))

    }

}
