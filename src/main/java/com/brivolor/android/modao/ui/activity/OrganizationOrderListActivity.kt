/*
 * Hosts a ViewPager of six OrganizationOrderFragment pages, one per order status tab, linked to a
 * CustomTabLayout. TabItemsProvider builds the tab list lazily on its first access in initView,
 * and ViewPagerAdapter turns that list into pages.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.OrganizationOrderFragment
import unnamed.TabEntry

class OrganizationOrderListActivity : BaseActivity() {
    /**
     * lazy calls TabItemsProvider once per activity instance, so each activity gets freshly
     * created fragments even though the provider is a single shared object.
     */
    val tabItems: List<TabEntry> by lazy(TabItemsProvider)
    override fun getLayoutId(): Int = R.layout.activity_my_orders

    override fun initView() {
        findViewById<TextView>(R.id.headerTitle).text = getString(R.string.my_order)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val adapter = ViewPagerAdapter(tabItems, supportFragmentManager)
        // Set to the adapter's page count so ViewPager keeps neighbouring pages alive instead of
        // destroying them when the user switches tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<CustomTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    private object TabItemsProvider : () -> List<TabEntry> {
        override fun invoke(): List<TabEntry> {
            // The argument handed to each fragment runs in tab order from 0 for the all-orders tab
            // to 5 for refunds and after-sales.
            return mutableListOf(
                TabEntry("全部", OrganizationOrderFragment.newInstance("0")),
                TabEntry("待确认", OrganizationOrderFragment.newInstance("1")),
                TabEntry("待使用", OrganizationOrderFragment.newInstance("2")),
                TabEntry("进行中", OrganizationOrderFragment.newInstance("3")),
                TabEntry("已完成", OrganizationOrderFragment.newInstance("4")),
                TabEntry("退款/售后", OrganizationOrderFragment.newInstance("5"))
            )
        }
    }
}
