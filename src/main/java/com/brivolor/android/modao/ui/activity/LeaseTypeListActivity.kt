/*
 * Hosts the lease list screen: initView styles the header, wires the back, upload and review-badge
 * buttons to finish or open other activities, and builds six category tabs, each backed by its own
 * LeaseStatusFragment, inside a ViewPager driven by a CustomTabLayout. Tab selection flows through
 * the layout's listener, which stores the index in currentPosition and moves the visible-hint flag
 * to the chosen fragment. Every view lookup goes through getViewById, which memoizes findViewById
 * results in a lazily created map.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ViewPagerAdapter
import com.brivolor.android.modao.custom.tablayout.CustomTabLayout
import com.brivolor.android.modao.ui.fragment.LeaseStatusFragment
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import unnamed.DebouncedClickListener
import unnamed.TabEntry
import unnamed.ViewIds

class LeaseTypeListActivity : BaseActivity() {
    /**
     * Index of the selected tab; initView selects it as its last step, so a value set through
     * setCurrentPosition before initView runs picks the starting tab, otherwise tab 0 is selected.
     */
    private var currentPosition = 0
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Empty until initView replaces it, so getTabs called earlier returns an empty list.
     */
    private var tabs: List<TabEntry> = mutableListOf()
    override fun getLayoutId() = R.layout.activity_lease_type_list
    fun getTabs(): List<TabEntry> {
        return tabs
    }

    fun setCurrentPosition(index: Int) {
        currentPosition = index
    }

    override fun initView() {
        (getViewById(ViewIds.iv_back) as ImageView).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                finish()
            }
        })
        (getViewById(ViewIds.headerTitle) as TextView).text = "租赁"

        (getViewById(ViewIds.lin_upload) as LinearLayout).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                startActivity<LeaseCreateActivity>()
            }
        })
        (getViewById(ViewIds.tv_right) as TextView).text = "审核中"
        (getViewById(ViewIds.tv_right) as TextView).background = getDrawable(R.drawable.background_lease_type_shenhe)
        (getViewById(ViewIds.tv_right) as TextView).visibility = View.VISIBLE
        (getViewById(ViewIds.tv_right) as TextView).textColor = Color.parseColor("#FFFFFF")
        (getViewById(ViewIds.tv_right) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        (getViewById(ViewIds.tv_right) as TextView).setPadding(10, 2, 10, 2)
        (getViewById(ViewIds.tv_right) as TextView).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                //审核中
                startActivity<LeaseExamActivity>()
            }
        })
        val drawable = resources.getDrawable(R.drawable.zl_xhd, null)
        // setCompoundDrawables draws with the drawable's own bounds, so without this call the icon
        // would have zero size; the bounds come from its minimum width and height.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        (getViewById(ViewIds.tv_right) as TextView).setCompoundDrawables(drawable, null, null, null)

        tabs = mutableListOf(
            TabEntry("摩托车", LeaseStatusFragment.Factory.newInstance("")),
            TabEntry("头盔", LeaseStatusFragment.Factory.newInstance("")),
            TabEntry("骑行服", LeaseStatusFragment.Factory.newInstance("")),
            TabEntry("骑行靴", LeaseStatusFragment.Factory.newInstance("")),
            TabEntry("护具", LeaseStatusFragment.Factory.newInstance("")),
            TabEntry("电子设备", LeaseStatusFragment.Factory.newInstance(""))
        )
        (getViewById(ViewIds.viewPager) as ViewPager).adapter = ViewPagerAdapter(tabs, supportFragmentManager)
        (getViewById(ViewIds.tabLayout) as CustomTabLayout).setupWithViewPager(getViewById(ViewIds.viewPager) as ViewPager)
        (getViewById(ViewIds.tabLayout) as CustomTabLayout).setOnTabLayoutItemSelectListener(object : CustomTabLayout.OnTabLayoutItemSelectListener {
            override fun onItemSelected(index: Int) {
                setCurrentPosition(index)
                // Clearing every fragment first and then setting only the chosen one leaves
                // exactly one fragment flagged visible; for example, picking index 2 leaves tabs
                // 0, 1, 3, 4 and 5 false.
                tabs.forEach {
                    it.fragment.userVisibleHint = false
                }
                tabs[index].fragment.userVisibleHint = true
                tabs[index].fragment.onHiddenChanged(true)
            }
        })
        (getViewById(ViewIds.tabLayout) as CustomTabLayout).selectTab(currentPosition)
    }

    fun getViewById(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        // A view that findViewById did not find is stored as null, and because null also means not
        // cached, that id is searched again on every call.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById<View>(id)
            viewCache!![id] = v
        }
        return v
    }
}
