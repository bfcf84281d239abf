/*
 * Shows the user's saved items in two tabs, a feed and trips, inside a ViewPager linked to a
 * CustomTabLayout. The tab list is built lazily the first time initView reads it. The adapter's
 * page count is also used as the off-screen limit, so both fragments stay alive while switching
 * tabs.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.StaggeredFragment
import com.brivolor.android.modao.ui.fragment.TripColloctFragment
import unnamed.FeedPresenter
import unnamed.ResultCallback2
import unnamed.TabEntry
import unnamed.ViewIds

class MyCollectActivity: BaseActivity(), ResultCallback2 {
    override fun getLayoutId(): Int = R.layout.base_head_tablayout

    private val presenter: FeedPresenter by lazy {
        FeedPresenter(this)
    }


    override fun initView() {
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.my_collect)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        val adapter = ViewPagerAdapter(tabs, supportFragmentManager)
        // Setting the limit to adapter.count (2 here) keeps every page's fragment alive instead of
        // recreating it on swipe.
        findViewById<ViewPager>(ViewIds.viewPager).offscreenPageLimit = adapter.count
        findViewById<ViewPager>(ViewIds.viewPager).adapter = adapter
        findViewById<CustomTabLayout>(ViewIds.tabLayout).setupWithViewPager(findViewById<ViewPager>(ViewIds.viewPager))

    }

    /**
     * The feed tab gets "2" and the user id converted with toInt(), which throws
     * NumberFormatException if the id text is not an integer.
     */
    val tabs: MutableList<TabEntry> by lazy {
        return@lazy listOf(
                TabEntry("动态", StaggeredFragment.create(
                        "2", MApplication.userInfo["id"].toString().toInt())),
                TabEntry("行程", TripColloctFragment.newInstance()))
                .toMutableList()
    }
}
