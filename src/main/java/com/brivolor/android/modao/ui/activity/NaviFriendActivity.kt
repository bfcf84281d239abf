/*
 * Shows two NaviFriendFragment pages in a ViewPager linked to a CustomTabLayout, with both back
 * controls finishing the activity. Choosing the second tab dismisses the tip banner through its
 * close button.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.NaviFriendFragment
import kotlinx.android.synthetic.main.activity_navi_friend.*
import unnamed.TabEntry

class NaviFriendActivity:BaseActivity() {
    val tabs: MutableList<TabEntry> by lazy {
        // Index 0 is built with newInstance(1) and index 1 with newInstance(0), so the argument
        // does not match the page position.
        mutableListOf(
                TabEntry("附近车友", NaviFriendFragment.newInstance(1)),
                TabEntry("约我的车友", NaviFriendFragment.newInstance(0))
        )
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_navi_friend
    }

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_left.text=getString(R.string.navi)
        tv_left.visibility=View.VISIBLE
        // Delegates to iv_back so both controls run the same finish().
        tv_left.setOnClickListener {
            iv_back.performClick()
        }
        val adapter = ViewPagerAdapter(tabs, supportFragmentManager)
        // The limit equals the page count (2), so neither fragment is dropped when the user swipes
        // away from it.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.selectTab(0)
        tabLayout.setOnTabLayoutItemSelectListener(object : CustomTabLayout.OnTabLayoutItemSelectListener {

            override fun onItemSelected(position: Int) {
                // Position 1 is the second tab.
                if(position==1){
                    iv_close.performClick()
                }
            }
        })
        // Hides the tip and its own button, so later clicks change nothing.
        iv_close.setOnClickListener {
            tv_tips.visibility=View.GONE
            iv_close.visibility=View.GONE
        }
    }
}
