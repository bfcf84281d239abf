/*
 * Shows a swipeable guide of four images with one indicator dot per page, and reveals a join
 * button only on the last page. Pages are built from imageResIds before dots are built from
 * pageViews, so the two lists share indices. The adapter then serves the prebuilt views. Tapping
 * join stores a first-run flag keyed by version name, then hands off to GuidePresenter.checkLogin.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import kotlinx.android.synthetic.main.welcome_guide.*
import unnamed.GuidePresenter

class WelcomeGuideActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.welcome_guide
    private lateinit var vpAdapter: VpAdapter
    val guidePresenter = GuidePresenter(this)
    /**
     * Order here is page order; adding an id adds both a page and a dot.
     */
    private val imageResIds = mutableListOf(R.mipmap.img01, R.mipmap.img02,
        R.mipmap.img03, R.mipmap.img04)
    /**
     * Indexed the same as pageViews; onPageSelected relies on that match.
     */
    val dotViews = mutableListOf<ImageView>()
    private val pageViews = mutableListOf<ImageView>()

    override fun initView() {
        tv_join.setOnClickListener {
            saveFirstRunFlag()
            guidePresenter.checkLogin(prefs!!)
        }
        // Must run before initDots, which sizes the dots from pageViews; reversed, no dots would
        // be created.
        initPages()
        initDots()
        vpAdapter = VpAdapter(pageViews)
        viewPager.adapter = vpAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // With four pages, selecting position 3 marks only dot 3 selected and shows tv_join,
            // while positions 0 to 2 hide it.
            override fun onPageSelected(position: Int) {
                for (i in 0..dotViews.size - 1) {
                    dotViews[i].isSelected = position == i
                    if (position == dotViews.size - 1) {
                        tv_join.visibility = View.VISIBLE
                    } else {
                        tv_join.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun initPages() {
        // One LayoutParams instance is shared by every page view.
        val params = ViewPager.LayoutParams()
        for (resId in imageResIds) {
            val imageView = ImageView(this)
            imageView.layoutParams = params
            imageView.setImageResource(resId)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            pageViews.add(imageView)
        }
    }

    private fun saveFirstRunFlag(){
        val settings = getSharedPreferences("data", Context.MODE_PRIVATE)
        val editor = settings.edit()
        // Keyed by version name, so each new version name starts without the flag; commit writes
        // synchronously before checkLogin runs.
        editor.putString("isFirst" + Common.getVersionName(this), "1")
        editor.commit()
    }

    private fun initDots() {
        val params =
            LinearLayout.LayoutParams(20, 20)
        params.setMargins(5, 0, 5, 0)
        for (i in 0..pageViews.size - 1) {
            val imageView = ImageView(this).apply {
                layoutParams = params
                setImageResource(R.drawable.dotselector)
                // The first dot starts selected to match the pager's initial page 0.
                isSelected = i == 0
            }
            dotViews.add(i, imageView)
            imageView.setOnClickListener {
                // Each dot captures its own index; the page change then triggers onPageSelected to
                // update the dots.
                viewPager.setCurrentItem(i)
            }
            lin_point.addView(imageView)
        }
    }

    /**
     * Serves the prebuilt views. instantiateItem returns the view itself as the page key, and
     * destroyItem only detaches it, keeping it in the list so it can be added again.
     */
    internal inner class VpAdapter(val pages: MutableList<ImageView>) : PagerAdapter() {

        override fun getCount(): Int {
            return pages.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(pages[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pages[position])
            return pages[position]
        }
    }

}
