/*
 * Shows a titled screen with a back button and two tabs bound to a pager, each tab holding a
 * CarFriendFragment created with argument 1 or 2.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.ui.fragment.CarFriendFragment
import kotlinx.android.synthetic.main.base_head_tablayout.*
import unnamed.TabEntry

class MyCarFriendActivity : BaseActivity() {

    /**
     * Built lazily on first use in initView, so each fragment is created once per activity
     * instance.
     */
    val tabs: MutableList<TabEntry> by lazy {
        mutableListOf(
            TabEntry("创建", CarFriendFragment.newInstance(1)),
            TabEntry("关注", CarFriendFragment.newInstance(2))
        )
    }

    override fun getLayoutId(): Int = R.layout.base_head_tablayout

    override fun initView() {
        headerTitle.setText(this@MyCarFriendActivity.getString(R.string.my_car_friend))
        iv_back.setOnClickListener {
            finish()
        }

        val adapter = ViewPagerAdapter(tabs, supportFragmentManager)
        // Matching the limit to the page count keeps every tab's fragment retained while
        // switching.
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter

        tabLayout.setupWithViewPager(viewPager)
    }
}
