/*
 * Builds a search screen for rental listings: initData wires the header buttons, fills the filter
 * and city groups, sets up the result list and adds its rows. The tv_zhpx and tv_pinlei labels and
 * onLoadSuccess all show their lists in one shared popupWindow, replacing its content view each
 * time. Each picked position is stored in an index field and written back onto the label that
 * opened the list. A tap on tv_pinpai asks carTypePresenter to load types, and the onLoadSuccess
 * and onLoadFailed overrides respond with the type popup or a short toast. Rental dates come back
 * from a calendar screen through onActivityResult under request code 2002.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.PaintDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CarTypeListAdapter
import com.brivolor.android.modao.adapter.LeaseSearchAdatper
import com.brivolor.android.modao.adapter.TextListAdapter
import com.brivolor.android.modao.custom.CustomRecycleView
import com.brivolor.android.modao.custom.RecyclerViewLinearLayoutManager
import com.brivolor.android.modao.ui.dialog.LeaseCalendarDialogActivity
import com.brivolor.android.modao.util.Common

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import unnamed.ActivityCallback
import unnamed.ActivityContract
import unnamed.AddressPickerListener
import unnamed.AddressSelectorPresenter
import unnamed.CarTypePresenter
import unnamed.DebouncedClickListener
import unnamed.ViewIds

/**
 * Implements ActivityContract and ActivityCallback itself, so both lazily built presenters are
 * handed this activity instead of separate listener objects.
 */
class LeaseSearchActivity : BaseActivity(), ActivityContract, ActivityCallback {

    /**
     * Index into sortOptions of the current sort. It starts at 0, the first option, and is
     * replaced by the position picked in the tv_zhpx popup.
     */
    var sortIndex = 0
    var kindIndex = 0
    /**
     * Index into categoryOptions, updated by the tv_pinlei popup in the same way sortIndex is.
     */
    var categoryIndex = 0
    /**
     * Built on first use, which is the first tap on tv_pinpai or the first read of carTypes in
     * onLoadSuccess.
     */
    val carTypePresenter: CarTypePresenter by lazy {
        CarTypePresenter(this)
    }
    /**
     * Index into carTypePresenter.carTypes, set when a type is picked in the popup built by
     * onLoadSuccess.
     */
    var carTypeIndex = 0
    var pageIndex = 0
    /**
     * Rows for the result list. Each map uses the keys title, desc, info, price, address, length
     * and pic, all with string values.
     */
    var vehicleList = mutableListOf<MutableMap<String, Any?>>()

    /**
     * Created on first access, which happens in initData when addressList is read to build
     * cityGroups.
     */
    val cityPresenter: AddressSelectorPresenter by lazy {
        AddressSelectorPresenter(this, this)
    }

    /**
     * One popup shared by the sort, category and type lists. Every opener replaces its content
     * view and size, so it holds only one of these lists at a time.
     */
    val popupWindow: PopupWindow by lazy {
        PopupWindow(this)
    }

    /**
     * Positions reported by the sort popup index straight into this list, so the order here
     * decides what each sortIndex value means.
     */
    val sortOptions = mutableListOf("综合排序", "热门车辆", "距离最近", "价格最低", "价格最高")
    val categoryOptions = mutableListOf("摩托车", "头盔", "骑行服", "骑行靴", "电子设备")

    init {
        // Unused copy of the category options
        mutableListOf("摩托车", "头盔", "骑行服", "骑行靴", "电子设备")
    }

    /**
     * Filled in initData with each filter group's title, in the same order as filterGroups.
     */
    val filterTitles: MutableList<String> = mutableListOf<String>()
    /**
     * Each group is a map with type, title and data keys. Groups whose items carry a checked flag
     * also set check to checkbox or radio, while the price and reg groups hold code and name pairs
     * and set no check key.
     */
    val filterGroups: MutableList<MutableMap<String, Any?>> = mutableListOf<MutableMap<String, Any?>>()
    /**
     * Same shape as the filter groups but without a type key: one hot-city group first, then one
     * group per area.
     */
    val cityGroups: MutableList<MutableMap<String, Any?>> = mutableListOf<MutableMap<String, Any?>>()


    override fun getLayoutId(): Int {
        return R.layout.activity_lease_search
    }

    /**
     * Order matters here. filterTitles is read only after all five filter groups are added, and
     * the list adapter is attached before any rows exist, so the refresh at the end is what makes
     * the rows appear.
     */
    override fun initData() {

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                finish()
            }
        })

        findViewById<ImageView>(ViewIds.iv_dtzc).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                startActivity<LeaseMapActivity>()
            }
        })


        // Forwards to iv_dtzc so the text and the icon share one handler, including that icon's
        // DebouncedClickListener.
        findViewById<TextView>(ViewIds.tv_dtzc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<ImageView>(ViewIds.iv_dtzc).performClick()
            }
        })

        // Both date labels open the same calendar, because a tap on the start date is passed on to
        // tv_enddate's listener.
        findViewById<TextView>(ViewIds.tv_startdate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(ViewIds.tv_enddate).performClick()
            }
        })

        findViewById<TextView>(ViewIds.tv_enddate).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // Request code 2002 is the value onActivityResult matches to read the start and
                // end extras.
                startActivityForResult<LeaseCalendarDialogActivity>(2002)
            }
        })

        // Groups are built one at a time. The variable is reassigned to a fresh map after each
        // add, so no two groups share a map.
        var shuaixuanmap: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
        shuaixuanmap.put("type", "hot")
        shuaixuanmap.put("title", "热门标签")
        // This group uses checkbox, while the car and out groups use radio. Every item in these
        // groups begins with checked set to "0".
        shuaixuanmap.put("check", "checkbox")
        shuaixuanmap.put(
                "data", mutableListOf(
                mutableMapOf("checked" to "0", "name" to "免费送车"),
                mutableMapOf("checked" to "0", "name" to "免费试驾")
        )
        )
        filterGroups.add(shuaixuanmap)

        shuaixuanmap = mutableMapOf<String, Any?>()
        shuaixuanmap.put("type", "price")
        shuaixuanmap.put("title", "价格区间")
        // Price entries are code and name pairs with no checked flag, and this group sets no check
        // key.
        shuaixuanmap.put(
                "data", mutableListOf(
                mutableMapOf("code" to "100", "name" to "100"),
                mutableMapOf("code" to "200", "name" to "200"),
                mutableMapOf("code" to "300", "name" to "300"),
                mutableMapOf("code" to "400", "name" to "400"),
                mutableMapOf("code" to "500", "name" to "500")
        )
        )
        filterGroups.add(shuaixuanmap)

        shuaixuanmap = mutableMapOf<String, Any?>()
        shuaixuanmap.put("type", "car")
        shuaixuanmap.put("title", "车辆类型")
        shuaixuanmap.put("check", "radio")
        shuaixuanmap.put(
                "data", mutableListOf(
                mutableMapOf("checked" to "0", "name" to "跑车"),
                mutableMapOf("checked" to "0", "name" to "街车"),
                mutableMapOf("checked" to "0", "name" to "踏板"),
                mutableMapOf("checked" to "0", "name" to "复古"),
                mutableMapOf("checked" to "0", "name" to "巡航太子"),
                mutableMapOf("checked" to "0", "name" to "拉力"),
                mutableMapOf("checked" to "0", "name" to "跨骑"),
                mutableMapOf("checked" to "0", "name" to "旅行"),
                mutableMapOf("checked" to "0", "name" to "MINI"),
                mutableMapOf("checked" to "0", "name" to "越野"),
                mutableMapOf("checked" to "0", "name" to "弯梁"),
                mutableMapOf("checked" to "0", "name" to "三轮")
        )
        )
        filterGroups.add(shuaixuanmap)

        shuaixuanmap = mutableMapOf<String, Any?>()
        shuaixuanmap.put("type", "out")
        shuaixuanmap.put("title", "排量")
        shuaixuanmap.put("check", "radio")
        shuaixuanmap.put(
                "data", mutableListOf(
                mutableMapOf("checked" to "0", "name" to "不限排量"),
                mutableMapOf("checked" to "0", "name" to "50cc以下"),
                mutableMapOf("checked" to "0", "name" to "50～150cc"),
                mutableMapOf("checked" to "0", "name" to "150～300cc"),
                mutableMapOf("checked" to "0", "name" to "300cc以上")
        )
        )
        filterGroups.add(shuaixuanmap)

        shuaixuanmap = mutableMapOf<String, Any?>()
        shuaixuanmap.put("type", "reg")
        shuaixuanmap.put("title", "上牌时间")
        shuaixuanmap.put(
                "data", mutableListOf(
                mutableMapOf("code" to "2006", "name" to "2006"),
                mutableMapOf("code" to "2007", "name" to "2007"),
                mutableMapOf("code" to "2008", "name" to "2008"),
                mutableMapOf("code" to "2009", "name" to "2009"),
                mutableMapOf("code" to "2010", "name" to "2010"),
                mutableMapOf("code" to "2011", "name" to "2011"),
                mutableMapOf("code" to "2012", "name" to "2012"),
                mutableMapOf("code" to "2013", "name" to "2013"),
                mutableMapOf("code" to "2014", "name" to "2014"),
                mutableMapOf("code" to "2015", "name" to "2015"),
                mutableMapOf("code" to "2016", "name" to "2016"),
                mutableMapOf("code" to "2017", "name" to "2017"),
                mutableMapOf("code" to "2018", "name" to "2018"),
                mutableMapOf("code" to "2019", "name" to "2019"),
                mutableMapOf("code" to "2020", "name" to "2020"),
                mutableMapOf("code" to "至今", "name" to "至今")
        )
        )
        filterGroups.add(shuaixuanmap)


        // Runs after all five groups exist, so at this point filterTitles[i] names
        // filterGroups[i]. For example, index 1 holds the price-range title.
        for (xx in filterGroups) {
            filterTitles.add(xx["title"].toString())
        }


        // The hot-city group is added first so it sits at index 0, ahead of every area group.
        var cityGroup: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
        cityGroup.put("title", "热门城市")
        cityGroup.put("check", "radio")
        cityGroup.put(
                "data", mutableListOf(
                mutableMapOf("checked" to "0", "name" to "成都市"),
                mutableMapOf("checked" to "0", "name" to "重庆市"),
                mutableMapOf("checked" to "0", "name" to "武汉市"),
                mutableMapOf("checked" to "0", "name" to "北京市"),
                mutableMapOf("checked" to "0", "name" to "上海市")
        )
        )

        cityGroups.add(cityGroup)

        // Adds one radio group per area, titled by areaName. An area whose children is null still
        // gets a group, with an empty data list.
        for (area in cityPresenter.addressList) {
            cityGroup = mutableMapOf<String, Any?>()
            cityGroup.put("title", area.areaName.toString())
            cityGroup.put("check", "radio")
            var xx = mutableListOf<MutableMap<String, Any?>?>()
            area.children?.let {
                for (child in it) {
                    xx.add(mutableMapOf("checked" to "0", "name" to child.areaName.toString()))
                }
            }
            cityGroup.put("data", xx)
            cityGroups.add(cityGroup)
        }

        findViewById<TextView>(ViewIds.tv_zhpx).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each tap inflates a fresh layout and reconfigures the shared popup, since the
                // category or type list may have replaced its content in the meantime.
                val view = LayoutInflater.from(this@LeaseSearchActivity).inflate(R.layout.view_lease_search_zhpx, null)
                popupWindow.contentView = view
                popupWindow.setBackgroundDrawable(PaintDrawable())
                popupWindow.isFocusable = true
                // Height is two fifths of the screen, multiplied before dividing so integer
                // division loses little. A 2000-pixel screen gives 4000 / 5 = 800, and the width
                // spans the whole screen.
                popupWindow.height = Common.getScreenHeight(this@LeaseSearchActivity) * 2 / 5
                popupWindow.width = Common.getScreenWidth(this@LeaseSearchActivity)

                val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                // The option list and the stored sortIndex are handed to the adapter together, so
                // reopening passes the last choice back in.
                recyclerView.adapter = TextListAdapter(recyclerView.context, sortOptions, sortIndex)
                (recyclerView.adapter as TextListAdapter).setListener(object : AddressPickerListener {
                    override fun onPositionChanged(position: Int) {
                        // The picked position becomes the new sortIndex, so position 3 puts
                        // sortOptions[3] on the label. The hsj drawable is then set on the label's
                        // right side and the popup closes.
                        sortIndex = position
                        val oldstr = sortOptions[sortIndex]
                        findViewById<TextView>(ViewIds.tv_zhpx).text = oldstr
                        val hsjIcon = resources.getDrawable(R.drawable.hsj, null)
                        findViewById<TextView>(ViewIds.tv_zhpx).setCompoundDrawablesWithIntrinsicBounds(null, null, hsjIcon, null)
                        popupWindow.dismiss()
                    }
                });


                // The content view was already replaced above, so a tap while the popup is open
                // closes whatever list it now holds rather than switching lists.
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                } else {
                    popupWindow.showAsDropDown(findViewById(R.id.cl_search))
                    popupWindow.animationStyle = -1
                }
            }
        })

        // Handled by PopupCityClickListener, which is given this activity.
        findViewById<TextView>(ViewIds.tv_csqy).setOnClickListener(PopupCityClickListener(this))

        findViewById<TextView>(ViewIds.tv_pinlei).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same popup setup as the sort list, but it is fed categoryOptions and
                // categoryIndex and writes the choice to tv_pinlei.
                val view = LayoutInflater.from(this@LeaseSearchActivity).inflate(R.layout.view_lease_search_zhpx, null)
                popupWindow.contentView = view
                popupWindow.setBackgroundDrawable(PaintDrawable())
                popupWindow.isFocusable = true
                popupWindow.height = Common.getScreenHeight(this@LeaseSearchActivity) * 2 / 5
                popupWindow.width = Common.getScreenWidth(this@LeaseSearchActivity)

                val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = TextListAdapter(recyclerView.context, categoryOptions, categoryIndex)
                (recyclerView.adapter as TextListAdapter).setListener(object : AddressPickerListener {
                    override fun onPositionChanged(position: Int) {
                        categoryIndex = position
                        val oldstr = categoryOptions[categoryIndex]
                        findViewById<TextView>(ViewIds.tv_pinlei).text = oldstr
                        val pinleiIcon = resources.getDrawable(R.drawable.hsj, null)
                        findViewById<TextView>(ViewIds.tv_pinlei).setCompoundDrawablesWithIntrinsicBounds(null, null, pinleiIcon, null)
                        popupWindow.dismiss()
                    }
                });


                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                } else {
                    popupWindow.showAsDropDown(findViewById(R.id.cl_search))
                    popupWindow.animationStyle = -1
                }
            }
        })

        findViewById<TextView>(ViewIds.tv_pinpai).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // This only asks the presenter to load, and no popup is shown here. The type list
                // popup is built in onLoadSuccess from carTypePresenter.carTypes.
                carTypePresenter.loadCarTypes(prefs!!)
            }
        })

        // Handled by ShaiXuanClickListener, which is given this activity.
        findViewById<TextView>(ViewIds.tv_shaixuan).setOnClickListener(ShaiXuanClickListener(this))


        // The result list is vertical and not reversed. The empty view is inflated with
        // attachToRoot false, which leaves its placement to CustomRecycleView.setEmptyView.
        findViewById<CustomRecycleView>(ViewIds.recyclerView).setHasFixedSize(true)
        findViewById<CustomRecycleView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        findViewById<CustomRecycleView>(ViewIds.recyclerView).setEmptyView(layoutInflater.inflate(R.layout.activity_text_empty_view, findViewById<CustomRecycleView>(ViewIds.recyclerView), false))
        // The adapter is attached before any rows are added to vehicleList, which is why a refresh
        // follows the rows below.
        findViewById<CustomRecycleView>(ViewIds.recyclerView).adapter = LeaseSearchAdatper(this, vehicleList)


        // Sample listings
        var map: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
        // Every row carries the same seven keys. Price is text with two decimals, such as
        // "180.00", and length is a plain number string, such as "2.8".
        map.put("title", "阿普利亚 RS 660")
        map.put("desc", "川A***2H  2020年上牌")
        map.put("info", "10km免费送车")
        map.put("price", "180.00")
        map.put("address", "武侯区")
        map.put("length", "2.8")
        map.put("pic", "")
        vehicleList.add(map)

        map = mutableMapOf<String, Any?>()
        map.put("title", "宝马 S 1000 RR")
        map.put("desc", "川A***3H  2021年上牌")
        map.put("info", "10km免费送车")
        map.put("price", "300.00")
        map.put("address", "青羊区")
        map.put("length", "4.6")
        map.put("pic", "")
        vehicleList.add(map)

        map = mutableMapOf<String, Any?>()
        map.put("title", "本田 Wing CB 400X")
        map.put("desc", "川A***2H  2020年上牌")
        map.put("info", "10km免费送车")
        map.put("price", "251.00")
        map.put("address", "武侯区")
        map.put("length", "2.2")
        map.put("pic", "")
        vehicleList.add(map)

        map = mutableMapOf<String, Any?>()
        map.put("title", "本田 DreanWing CM500")
        map.put("desc", "川A***EH  2019年上牌")
        map.put("info", "10km免费送车")
        map.put("price", "300.00")
        map.put("address", "武侯区")
        map.put("length", "3.3")
        map.put("pic", "")
        vehicleList.add(map)

        map = mutableMapOf<String, Any?>()
        map.put("title", "春风 250 SR")
        map.put("desc", "川A***EH  2021年上牌")
        map.put("info", "10km免费送车")
        map.put("price", "230.00")
        map.put("address", "武侯区")
        map.put("length", "2.7")
        map.put("pic", "")
        vehicleList.add(map);

        // The null checks make this step do nothing if the view or its adapter is missing.
        // Otherwise the adapter is told about the five rows added above.
        findViewById<CustomRecycleView>(ViewIds.recyclerView)?.let { recyclerView ->
            recyclerView.adapter?.let {
                it.notifyDataSetChanged()
            }
        }

    }


    /**
     * Shows a short toast when car types cannot be loaded. No popup opens, and tv_pinpai keeps its
     * current text.
     */
    override fun onLoadFailed() {
        Toast.makeText(this, "无法获取车辆类型", Toast.LENGTH_SHORT).show()
    }

    /**
     * Only an OK result that carries an Intent is used, and any request code other than 2002 is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                2002 -> {

                    // Each label gets a one-character prefix before the date text read from the
                    // start and end extras.
                    findViewById<TextView>(ViewIds.tv_startdate).setText("租" + data.getStringExtra("start"))
                    findViewById<TextView>(ViewIds.tv_enddate).setText("还" + data.getStringExtra("end"))

                }
            }
        }
    }


    /**
     * Builds the type popup from carTypePresenter.carTypes. Unlike the sort and category lists, it
     * reaches from the bottom edge of cl_search to the foot of the screen.
     */
    override fun onLoadSuccess() {
        val view = LayoutInflater.from(this@LeaseSearchActivity).inflate(R.layout.view_lease_search_zhpx, null)
        popupWindow.contentView = view
        popupWindow.setBackgroundDrawable(PaintDrawable())
        popupWindow.isFocusable = true
        // Screen height minus the bottom of cl_search: a 2000-pixel screen with a bottom of 300
        // gives a 1700-pixel popup.
        popupWindow.height = Common.getScreenHeight(this@LeaseSearchActivity) - findViewById<ConstraintLayout>(ViewIds.cl_search).bottom
        popupWindow.width = Common.getScreenWidth(this@LeaseSearchActivity)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = CarTypeListAdapter(this@LeaseSearchActivity, carTypePresenter.carTypes)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = RecyclerViewLinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.setListener(object : AddressPickerListener {
            override fun onPositionChanged(position: Int) {
                // The position indexes straight into carTypes to read the typename shown on the
                // tv_pinpai label.
                carTypeIndex = position

                val oldstr = carTypePresenter.carTypes[carTypeIndex].typename
                findViewById<TextView>(ViewIds.tv_pinpai).text = oldstr
                val pinleiIcon = resources.getDrawable(R.drawable.hsj, null)
                findViewById<TextView>(ViewIds.tv_pinpai).setCompoundDrawablesWithIntrinsicBounds(null, null, pinleiIcon, null)
                popupWindow.dismiss()
            }
        });

        // Same toggle as the other openers: a popup that is already showing is closed instead of
        // being reopened with the type list.
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {
            popupWindow.showAsDropDown(findViewById(R.id.cl_search))
            popupWindow.animationStyle = -1
        }
    }


}
