/*
 * Shows search results for a keyword passed in the launching Intent, split into three tabs held in
 * a ViewPager with a custom tab strip. The keyword is read once and handed to each tab fragment
 * when it is created. Tapping the keyword bar opens the search input screen and closes this one.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.FollowUserFragment
import com.brivolor.android.modao.ui.fragment.SearchFragment

import org.jetbrains.anko.startActivity

import unnamed.TabEntry
import unnamed.ViewIds

class SearchMainActivity : BaseActivity() {

    private val keywordLazy by lazy { intent.getStringExtra("keyword") }

    val keyword get() = keywordLazy

    /**
     * The three fragments are built once and all share the keyword; the first two differ only in
     * the integer passed to SearchFragment.
     */
    private val tabsLazy by lazy {
        mutableListOf<TabEntry>(
            TabEntry("综合", SearchFragment(0, keyword)),
            TabEntry("视频", SearchFragment(1, keyword)),
            TabEntry("用户", FollowUserFragment(1, keyword))
        )
    }

    val tabs get() = tabsLazy

    override fun getLayoutId(): Int = R.layout.activity_search_main

    override fun initView() {
        val viewPageAdapter: PagerAdapter =
            ViewPagerAdapter(tabs, supportFragmentManager)
        run {
            val layout = findViewById<ViewPager>(ViewIds.viewPager)
            // The off-screen limit equals the page count (3), so every tab stays alive and is not
            // rebuilt when the user swipes between them.
            layout.offscreenPageLimit = viewPageAdapter.count
        }
        run {
            val layout = findViewById<ViewPager>(ViewIds.viewPager)
            layout.adapter = viewPageAdapter
        }

        findViewById<CustomTabLayout>(ViewIds.tabLayout).setupWithViewPager(
            findViewById<ViewPager>(ViewIds.viewPager)
        )

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }

        // A missing keyword extra leaves this label empty.
        findViewById<TextView>(ViewIds.tv_keyword).text = keyword
        findViewById<LinearLayout>(ViewIds.lin_keyword).setOnClickListener {
            startActivity<IndexSearchActivity>()
            finish()
        }
    }
}
