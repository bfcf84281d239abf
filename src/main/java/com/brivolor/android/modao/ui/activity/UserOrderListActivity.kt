/*
 * Shows the user's orders as six swipeable tabs, each backed by a UserOrderFragment created with a
 * status code from "0" to "5", with the tabs bound to the pager.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.ui.fragment.UserOrderFragment

import kotlinx.android.synthetic.main.activity_my_orders.*

import unnamed.TabEntry

class UserOrderListActivity : BaseActivity() {
    /**
     * Built on first access in initView; the list order sets both tab order and page order.
     */
    private val tabs by lazy {
        mutableListOf<TabEntry>(
            TabEntry("全部", UserOrderFragment.newInstance("0")),
            TabEntry("待付款", UserOrderFragment.newInstance("1")),
            TabEntry("待使用", UserOrderFragment.newInstance("2")),
            TabEntry("进行中", UserOrderFragment.newInstance("3")),
            TabEntry("已完成", UserOrderFragment.newInstance("4")),
            TabEntry("退款/售后", UserOrderFragment.newInstance("5"))
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_orders
    }

    override fun initView() {
        headerTitle.text = getString(R.string.my_order)
        iv_back.setOnClickListener {
            finish()
        }
        with(
            ViewPagerAdapter(tabs, supportFragmentManager)
        ) {
            // Setting the limit to the page count (six) keeps every fragment alive, so switching
            // tabs never rebuilds a page.
            viewPager.offscreenPageLimit = this.count
            viewPager.adapter = this
            // Called after the adapter is set, so the tab titles come from the adapter.
            tabLayout.setupWithViewPager(viewPager)
        }
    }
}
