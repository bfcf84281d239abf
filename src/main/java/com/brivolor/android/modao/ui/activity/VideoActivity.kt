/*
 * Hosts two VideoFragment pages in a ViewPager with a tab strip. The first page gets type 2 and
 * the ids from the "id" extra, and the second gets type 1 and no ids. setupTabs builds the pages
 * and runs again from onNewIntent. Selecting a tab records its position and marks only that page
 * visible. Leaving by the back arrow or back key, stopping, or being destroyed calls onDestroy
 * directly on every page fragment.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.view.KeyEvent

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.VideoFragment

import kotlinx.android.synthetic.main.activity_video.*

import unnamed.TabEntry

class VideoActivity : BaseActivity() {
    private var tabPosition: Int = 0
    /**
     * Read once, on first use. initView turns a missing extra into an empty string.
     */
    val videoIds by lazy { intent.getStringExtra("id") }

    var tabs: MutableList<TabEntry> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_video
    }

    fun setTabPosition(value: Int) {
        tabPosition = value
    }

    override fun initView() {
        iv_back.setOnClickListener {
            tabs!!.forEachIndexed { index, element ->
                element.fragment.onDestroy()
            }
            finish()
        }
        setupTabs(videoIds ?: "")
    }


    fun setupTabs(videoIds: String) {
        // Empties the previous list before tabs is pointed at a new one below.
        tabs!!.clear()
        var findFragment = VideoFragment.newFragment(2, videoIds)
        var friendFragment = VideoFragment.newFragment(1, "")

        tabs = mutableListOf(TabEntry("发现", findFragment), TabEntry("关注", friendFragment))
        viewPager.adapter = ViewPagerAdapter(tabs, supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setOnTabLayoutItemSelectListener(object : CustomTabLayout.OnTabLayoutItemSelectListener {
            override fun onItemSelected(position: Int) {
                setTabPosition(position)
                // Clears the visibility hint on every page first, so after a switch only the
                // tapped page reports itself visible.
                tabs!!.forEachIndexed { _, element ->
                    element.fragment.setUserVisibleHint(false)
                }
                tabs!![position].fragment.userVisibleHint = true
                tabs!![position].fragment.onHiddenChanged(false)

            }
        })
        // Reapplies the stored position after a rebuild, though onResume later resets it to 0.
        tabLayout.selectTab(tabPosition)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the activity's intent so later getIntent calls see the new extras. The new id
        // goes straight to setupTabs.
        setIntent(intent)
        var id = ""
        if (intent != null) {
            id = intent.getStringExtra("id") ?: ""
        }

        setupTabs(id)
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including the one after onNewIntent, returns to the first tab.
        tabPosition = 0
        if (tabLayout != null) {
            tabLayout.selectTab(tabPosition)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        tabs!!.forEachIndexed { _, element ->
            element.fragment.onDestroy()
        }
    }


    override fun onStop() {
        super.onStop()
        tabs!!.forEachIndexed { _, element ->
            element.fragment.onDestroy()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                tabs!!.forEachIndexed { _, element ->
                    element.fragment.onDestroy()
                }
                // The pages are torn down first, and then the default key handling runs.
                return super.onKeyUp(keyCode, event)
            }

            else -> {
                super.onKeyUp(keyCode, event)
            }
        }
    }

}
