/*
 * Sets up a screen with a back button, a hidden right icon, a two-tab pager and a row of up to
 * three recommended items. The pages come from the lazily built tabs list, and the pager's adapter
 * also drives the tab strip. Once the views are wired, initView asks the presenter to load data.
 * The row is then filled in onListResult when a type 4 list arrives, and onLoadFailed shows a
 * toast. Each slot in the row is clickable and opens CarFriendInfoActivity with that item's id.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.custom.CustomRelativeLayout
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.StaggeredFragment
import com.brivolor.android.modao.util.ImageUtils

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import unnamed.BrandPresenter
import unnamed.TabEntry
import unnamed.ViewCallback
import unnamed.ViewIds

/**
 * The activity is handed to BrandPresenter as `this` and supplies the ViewCallback methods below:
 * onListResult, showView and onLoadFailed.
 */
class CarFriendActivity : BaseActivity(), ViewCallback {

    /**
     * Lazy, so the presenter is only built on its first use in initView, when the activity already
     * exists.
     */
    val presenter: BrandPresenter by lazy { BrandPresenter(this) }

    /**
     * Built once, on first access. Each entry pairs a tab title with a StaggeredFragment created
     * with the argument "1" or "2", and the list order becomes the tab order in the adapter.
     */
    val tabs: List<TabEntry> by lazy {
        mutableListOf(
            TabEntry("热门圈子", StaggeredFragment.create("1")),
            TabEntry("我的圈子", StaggeredFragment.create("2"))
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_car_friend

    /**
     * The steps run in this order: fill the header, build the pager from tabs, bind the tab layout
     * to that same pager, then request data.
     */
    override fun initView() {

        val headTitle = findViewById<TextView>(ViewIds.headerTitle)
        headTitle.text = getString(R.string.my_car_friend)

        val ivBack = findViewById<ImageView>(ViewIds.iv_back)
        ivBack.setOnClickListener { finish() }

        val ivRight = findViewById<ImageView>(ViewIds.iv_right)
        ivRight.visibility = View.GONE

        // 实例化ViewPager
        //创建ViewPager适配器
        val mAdapter = ViewPagerAdapter(tabs, supportFragmentManager)
        //为ViewPager添加适配器
        val viewPager = findViewById<ViewPager>(ViewIds.viewPager)
        // The limit equals the adapter's page count, which is 2 here, so both pages are kept once
        // built and swiping between tabs never recreates either fragment.
        viewPager.offscreenPageLimit = mAdapter.count
        viewPager.adapter = mAdapter
        //为TabLayout设置ViewPager
        findViewById<CustomTabLayout>(ViewIds.tabLayout).setupWithViewPager(findViewById(ViewIds.viewPager))

        // prefs is forced non-null, so it must already be set before initView runs. The return
        // value is not used; the screen only changes when the callback methods are invoked.
        presenter.loadMore(prefs!!, 0)

        // Opens MoreCarFriendActivity with no extras.
        findViewById<TextView>(ViewIds.tv_more).setOnClickListener {
            startActivity<MoreCarFriendActivity>()
        }

    }

    /**
     * Only type 4 is handled; any other type falls through the when and leaves every view
     * unchanged. The list size picks a branch, and slots lin_recom1 to lin_recom3 are filled from
     * result[0] to result[2] in that order.
     */
    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        when (type) {
            4 -> {
                if (result.isNotEmpty() && result.size > 0) {
                    findViewById<TextView>(ViewIds.tv_norecomm)?.visibility = View.GONE
                    // For example, a list of 5 maps takes this branch and fills all three slots
                    // from indices 0, 1 and 2; indices 3 and 4 are never shown.
                    if (result.size >= 3) {
                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom1)?.let {
                            it.visibility = View.VISIBLE
                            // All three slots in this branch skip the image when the "logo" key is
                            // absent.
                            if (result[0].contains("logo")) {
                                // The logo entry is read as a nested map, and its "url" value,
                                // turned into a string, is the address passed to ImageUtils.load.
                                val logo = result[0]["logo"] as MutableMap<String, Any>
                                findViewById<ImageView>(ViewIds.iv_rcom1)?.let { ImageUtils.load(this, logo["url"].toString(), it) }
                            }
                            // The followers_count value is appended after the label prefix, and
                            // the name is shown through toString.
                            findViewById<TextView>(ViewIds.tv_number1)?.text = "圈友" + result[0]["followers_count"]
                            findViewById<TextView>(ViewIds.tv_title1)?.text = result[0]["name"].toString()
                        }

                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom2)?.let {
                            it.visibility = View.VISIBLE
                            if (result[1].contains("logo")) {
                                val logo = result[1]["logo"] as MutableMap<String, Any>
                                findViewById<ImageView>(ViewIds.iv_rcom2)?.let { ImageUtils.load(this, logo["url"].toString(), it) }
                            }
                            findViewById<TextView>(ViewIds.tv_number2)?.text = "圈友" + result[1]["followers_count"]
                            findViewById<TextView>(ViewIds.tv_title2)?.text = result[1]["name"].toString()
                        }

                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom3)?.let {
                            it.visibility = View.VISIBLE
                            if (result[2].contains("logo")) {
                                val logo = result[2]["logo"] as MutableMap<String, Any>
                                findViewById<ImageView>(ViewIds.iv_rcom3)?.let { ImageUtils.load(this, logo["url"].toString(), it) }
                            }
                            findViewById<TextView>(ViewIds.tv_number3)?.text = "圈友" + result[2]["followers_count"]
                            findViewById<TextView>(ViewIds.tv_title3)?.text = result[2]["name"].toString()
                        }


                        // Listeners are set after the slots are filled. Each lambda captures
                        // result and a fixed index, so a click passes the "id" of the item shown
                        // in that slot.
                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom1)?.setOnClickListener {
                            startActivity<CarFriendInfoActivity>("id" to result[0]["id"])
                        }

                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom2)?.setOnClickListener {
                            startActivity<CarFriendInfoActivity>("id" to result[1]["id"])
                        }

                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom3)?.setOnClickListener {
                            startActivity<CarFriendInfoActivity>("id" to result[2]["id"])
                        }
                    } else if (result.size >= 2) {
                        // With exactly 2 items, the first two slots are filled the same way as in
                        // the three-item branch.
                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom1)?.let {
                            it.visibility = View.VISIBLE
                            if (result[0].contains("logo")) {
                                val logo = result[0]["logo"] as MutableMap<String, Any>
                                findViewById<ImageView>(ViewIds.iv_rcom1)?.let { ImageUtils.load(this, logo["url"].toString(), it) }
                            }
                            findViewById<TextView>(ViewIds.tv_number1)?.text = "圈友" + result[0]["followers_count"]
                            findViewById<TextView>(ViewIds.tv_title1)?.text = result[0]["name"].toString()
                        }

                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom2)?.let {
                            it.visibility = View.VISIBLE
                            if (result[1].contains("logo")) {
                                val logo = result[1]["logo"] as MutableMap<String, Any>
                                findViewById<ImageView>(ViewIds.iv_rcom2)?.let { ImageUtils.load(this, logo["url"].toString(), it) }
                            }
                            findViewById<TextView>(ViewIds.tv_number2)?.text = "圈友" + result[1]["followers_count"]
                            findViewById<TextView>(ViewIds.tv_title2)?.text = result[1]["name"].toString()
                        }

                        // INVISIBLE rather than GONE keeps the third slot's space, so the first
                        // two slots stay where they are in the row.
                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom3)?.visibility = View.INVISIBLE


                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom1)?.setOnClickListener {
                            startActivity<CarFriendInfoActivity>("id" to result[0]["id"])
                        }

                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom2)?.setOnClickListener {
                            startActivity<CarFriendInfoActivity>("id" to result[1]["id"])
                        }

                    } else if (result.size >= 1) {
                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom1)?.let {
                            it.visibility = View.VISIBLE
                            if (result[0].contains("logo")) {
                                val logo = result[0]["logo"] as MutableMap<String, Any>
                                findViewById<ImageView>(ViewIds.iv_rcom1)?.let { ImageUtils.load(this, logo["url"].toString(), it) }
                            }
                            findViewById<TextView>(ViewIds.tv_number1)?.text = "圈友" + result[0]["followers_count"]
                            findViewById<TextView>(ViewIds.tv_title1)?.text = result[0]["name"].toString()
                        }

                        // With one item, the second and third slots are hidden but still take up
                        // their space.
                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom2)?.visibility = View.INVISIBLE
                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom3)?.visibility = View.INVISIBLE

                        // In this branch only the first slot gets a listener, matching the single
                        // item that is shown.
                        findViewById<CustomRelativeLayout>(ViewIds.lin_recom1).setOnClickListener {
                            startActivity<CarFriendInfoActivity>("id" to result[0]["id"])
                        }

                    }

                } else {
                    // For an empty list, the no-recommendation text appears and all three slots
                    // become GONE, which removes their space, unlike the INVISIBLE used for
                    // partial lists.
                    findViewById<TextView>(ViewIds.tv_norecomm)?.visibility = View.VISIBLE
                    findViewById<CustomRelativeLayout>(ViewIds.lin_recom1)?.visibility = View.GONE
                    findViewById<CustomRelativeLayout>(ViewIds.lin_recom2)?.visibility = View.GONE
                    findViewById<CustomRelativeLayout>(ViewIds.lin_recom3)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Left empty, so this callback changes nothing on screen.
     */
    override fun showView() {

    }

    /**
     * A load failure only shows a toast; the views keep whatever they showed before.
     */
    override fun onLoadFailed() {
        toast("数据加载失败")
    }

}
