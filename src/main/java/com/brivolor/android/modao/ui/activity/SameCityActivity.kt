/*
 * Shows a screen of nearby posts as two tabs, "最新" (type 1) and "最热" (type 2), each backed by a
 * SameCityFragment. initView first fills the pager with fragments that have an empty city. When a
 * location arrives, onLocationReady shows its city and rebuilds both tabs and the adapter with
 * that city.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.ui.fragment.SameCityFragment
import com.brivolor.android.modao.util.Common
import kotlinx.android.synthetic.main.activity_same_city.*
import unnamed.AddressPickerListener
import unnamed.TabEntry

@Suppress("DEPRECATION")
class SameCityActivity : BaseActivity() {

    /**
     * 同城列表
     */
    val cityTabs: MutableList<TabEntry> by lazy {
        mutableListOf(
                TabEntry("最新", SameCityFragment.newInstance(1, "")),
                TabEntry("最热", SameCityFragment.newInstance(2, ""))
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_same_city

    override fun onLocationReady() {
        //地址获取工具类
        Common.getLoaction(this, object : AddressPickerListener {
            override fun onLocation(location: AMapLocation) {
                //地址显示
                findViewById<TextView>(R.id.tv_address).text = location.city

                // Clearing first keeps exactly two tabs; without it each location callback would
                // append two more.
                cityTabs.clear()
                cityTabs.add(TabEntry("最新", SameCityFragment.newInstance(1, location.city)))
                cityTabs.add(TabEntry("最热", SameCityFragment.newInstance(2, location.city)))

                // A fresh adapter is built because the old fragments were dropped from the list.
                val adapter = ViewPagerAdapter(cityTabs, supportFragmentManager)
                // With two tabs the limit is 2, so both pages stay loaded when switching tabs.
                viewPager.offscreenPageLimit = adapter.count
                viewPager.adapter = adapter
                tabLayout.setupWithViewPager(viewPager)
            }

        })
    }

	override fun initView() {

        findViewById<TextView>(R.id.headerTitle).text = getString(R.string.same_city)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_right).setImageResource(R.drawable.search)
		findViewById<ImageView>(R.id.iv_right).visibility=View.VISIBLE

        findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE

        //ViewPager初始化
        val adapter = ViewPagerAdapter(cityTabs, supportFragmentManager)

        viewPager.run {
            offscreenPageLimit = adapter.count
            this.adapter = adapter
        }
        // Takes the tab titles from the adapter.
        tabLayout.setupWithViewPager(viewPager)

        checkLocationEnabled()
	}

}
