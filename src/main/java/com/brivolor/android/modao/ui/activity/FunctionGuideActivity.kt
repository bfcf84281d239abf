/*
 * Runs a one-time guide of five full-screen images in a ViewPager, with a row of dot indicators
 * and a button that records the guide as seen. initViews builds the page and dot views, attaches
 * VpAdapter, then gives the adapter a tap callback that moves to the next page or, past the last
 * one, opens MainActivity. Both the button and the final tap save a per-version flag through
 * saveOpenWelcomePage.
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
import org.jetbrains.anko.startActivity
import unnamed.ContentView2
import unnamed.GuidePresenter

class FunctionGuideActivity : BaseActivity() {
    lateinit var vpAdapter: VpAdapter
    /**
     * Index of the shown page, kept in step by onPageSelected and advanced by the tap callback
     * before it is compared with the image count.
     */
    var currentPage: Int = 0
    val presenter = GuidePresenter(this)
    /**
     * Order here is page order, and its size is both the page count and the end condition for
     * tap-advance.
     */
    val imageResIds: MutableList<Int> = mutableListOf(R.mipmap.img05, R.mipmap.img06, R.mipmap.img07, R.mipmap.img08, R.mipmap.img09)
    val dotViews = mutableListOf<ImageView>()
    val pageViews = mutableListOf<ImageView>()

    override fun getLayoutId(): Int {
        return R.layout.welcome_guide
    }

    override fun initViews() {
        tv_join.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveOpenWelcomePage()
                val data = prefs
                // The !! throws if prefs is null when the button is tapped.
                presenter.checkLogin(data!!)
            }
        })
        lin_point.visibility = View.GONE
        initGuideImages()
        initDots()

        vpAdapter = VpAdapter(pageViews)
        viewPager.adapter = vpAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only the dot whose index equals position is marked selected; e.g. selecting page 2
            // of 5 selects dot 2 and clears dots 0, 1, 3 and 4.
            override fun onPageSelected(position: Int) {
                currentPage = position
                for (i in 0 until dotViews.size) {
                    dotViews[i].isSelected = position == i
                    if (position == dotViews.size - 1) {
                        tv_join.visibility = View.GONE
                    } else {
                        tv_join.visibility = View.GONE
                    }
                }
            }

        })
        val listener = viewPager.adapter as VpAdapter
        // The adapter calls this on any page tap. With 5 images, tapping page 4 makes currentPage
        // 5, which equals the size, so the flag is saved, MainActivity starts and this activity
        // finishes; lower values just move the pager.
        listener.listener = object : ContentView2 {
            override fun startActivity() {
                currentPage++
                if (currentPage == imageResIds.size) {
                    saveOpenWelcomePage()
                    this@FunctionGuideActivity.startActivity<MainActivity>()
                    finish()
                } else {
                    viewPager.currentItem = currentPage
                }
            }
        }
    }

    private fun initGuideImages() {
        // One LayoutParams instance is shared by every page image.
        val mParams = ViewPager.LayoutParams()
        for (imageResId in imageResIds) {
            val imageView = ImageView(this)
            imageView.layoutParams = mParams
            imageView.setImageResource(imageResId)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            pageViews.add(imageView)
        }
    }

    private fun saveOpenWelcomePage() {
        var sp = getSharedPreferences("data", Context.MODE_PRIVATE)
        val editor = sp.edit()
        // The key joins "isFunc" with the app's version name, so the flag is stored separately for
        // each version; commit writes synchronously.
        editor.putString("isFunc" + Common.getVersionName(this), "1")
        editor.commit()
    }

    private fun initDots() {
        // Dots are 20 by 20 pixels with 5 pixels on each side.
        val params = LinearLayout.LayoutParams(20, 20)
        params.setMargins(5, 0, 5, 0)
        for (i in pageViews.indices) {
            val imageView = ImageView(this)
            imageView.layoutParams = params
            imageView.setImageResource(R.drawable.dotselector)
            // Only the first dot starts selected, matching page 0 shown first.
            imageView.isSelected = i == 0
            dotViews.add(i, imageView)
            val position = i
            imageView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    viewPager.currentItem = position
                }
            })
            lin_point.addView(imageView)
        }
    }

    /**
     * Serves the prebuilt page views instead of creating new ones, so the same ImageView instance
     * is added in instantiateItem and removed again in destroyItem.
     */
    inner class VpAdapter(list: MutableList<ImageView>) : PagerAdapter() {
        var mViewList: List<ImageView>
        var listener: ContentView2? = null

        init {
            mViewList = list
        }

        override fun getCount(): Int {
            return mViewList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == obj
        }


        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(mViewList.get(position))
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mViewList.get(position)
            // The click handler reads listener when tapped, so a listener set after the adapter is
            // created still takes effect.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.startActivity()
                }
            })
            container.addView(view)
            return mViewList.get(position)
        }
    }
}
