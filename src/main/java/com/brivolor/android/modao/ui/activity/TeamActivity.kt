/*
 * Hosts two TeamFragment pages in a ViewPager with a custom tab bar, remembering the last tab the
 * user picked and reselecting it whenever the activity resumes.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.TeamFragment
import kotlinx.android.synthetic.main.base_head_tablayout.*
import unnamed.TabEntry

class TeamActivity : BaseActivity() {

    private var selectedTab = 0

    /**
     * The order here fixes page positions 0 and 1, which selectedTab refers to.
     */
    private val tabs: List<TabEntry> by lazy {
        mutableListOf<TabEntry>().also {
            it.add(TabEntry("创建队伍", TeamFragment.newInstance(1)))
            it.add(TabEntry("加入队伍", TeamFragment.newInstance(0)))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.base_head_tablayout
    }

    override fun initViews() {

        headerTitle.text = getString(R.string.haile_car)

        iv_back.setOnClickListener {
            finish()
        }

        val adapter = ViewPagerAdapter(tabs, supportFragmentManager)
        // Keeping every page offscreen stops the fragments from being destroyed and recreated when
        // switching tabs.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter

        tabLayout.setupWithViewPager(viewPager)
        tabLayout.onTabLayoutItemSelectListener = object : CustomTabLayout.OnTabLayoutItemSelectListener {
            override fun onItemSelected(position: Int) {
                setSelectedTab(position)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the tab recorded by the selection listener; on the first resume this is tab 0.
        tabLayout.selectTab(selectedTab)
    }

    private fun setSelectedTab(position: Int) {
        selectedTab = position
    }
}
