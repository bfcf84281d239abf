/*
 * Shows a list of cities grouped by first letter, built from the presenter's address tree, and
 * passes a fixed set of hot cities to the same adapter. initViews turns each top-level entry's
 * children into items, sorts them by first letter, and marks the first item of each letter group.
 * The side letter bar then binary-searches that sorted list to scroll to a letter's group.
 */
package com.brivolor.android.modao.ui.activity

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.LeaseCityAdapter
import com.brivolor.android.modao.custom.RecyclerViewLinearLayoutManager
import com.brivolor.android.modao.data.CityListItem
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.widget.SlideBar
import kotlinx.android.synthetic.main.activity_lease_city.*
import unnamed.ActivityCallback
import unnamed.AddressPickerListener
import unnamed.AddressSelectorPresenter

class LeaseCityActivity : BaseActivity(), ActivityCallback {

    /**
     * Created on first access, which is the read of addressList in initViews; this activity is
     * passed as both constructor arguments.
     */
    val presenter by lazy {
        AddressSelectorPresenter(this,this)
    }

    /**
     * The adapter gets this same list, which must stay sorted by firstLetter for the binary search
     * in findLetterIndex.
     */
    var cityList: MutableList<CityListItem> = mutableListOf()
    private var pickerParams = mutableMapOf<String, Any?>()

    override fun getLayoutId(): Int {
        return R.layout.activity_lease_city
    }

    override fun initViews() {
        iv_back.setOnClickListener {
            finish()
        }
        headerTitle.text = "城市选择"

        // Picker settings passed to the adapter: a title, the check mode and the hot-city rows,
        // each starting with checked set to "0".
        pickerParams["title"] = "热门城市"
        pickerParams["check"] = "radio"
        val tempData = mutableListOf(
            mutableMapOf("checked" to "0", "name" to "成都市"),
            mutableMapOf("checked" to "0", "name" to "重庆市"),
            mutableMapOf("checked" to "0", "name" to "武汉市"),
            mutableMapOf("checked" to "0", "name" to "北京市"),
            mutableMapOf("checked" to "0", "name" to "上海市")
        )
        pickerParams["data"] = tempData

        var citylist = mutableListOf<CityListItem>()
        // Only second-level entries become cities; a top-level entry with null children adds
        // nothing.
        presenter.addressList.forEach {
            val children = it.children
            if (null != children) {
                children.forEach {its ->
                    citylist.add(CityListItem(its.areaCode.toString(), its.areaName.toString(), Common.getFirstPell(its.areaName.toString())))
                }
            }
        }
        if (citylist.size > 1) {
            // sortWith is stable, so cities with the same letter keep the presenter's order.
            citylist.sortWith(CityNameComparator())
        }

        // The first item of each letter run is flagged, so letters b, b, c give true, false, true;
        // the letter is stored uppercased.
        citylist.forEachIndexed { index, item ->
            val showFirstLetter = (index == 0 || item.firstLetter != citylist[index - 1].firstLetter)
            cityList.add(CityListItem(item.id, item.name, item.firstLetter.toUpperCase(), showFirstLetter))
        }

        val adapter = LeaseCityAdapter(this, cityList, pickerParams)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = RecyclerViewLinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.setListener(CityListenerAdapter())
        slideBar.setOnSectionChangeListener(object : SlideBar.OnSectionChangeListener {
            override fun onSectionChanged(firstLetter: String) {
                if (cityList.size > 0) {
                    // binarySearch returns a negative value when no city has this letter, so
                    // nothing scrolls; with several matches it may return any of them.
                    val index = findLetterIndex(firstLetter)
                    if (index >= 0) {
                        recyclerView.smoothScrollToPosition(index + 1)
                    }
                }
            }

            override fun onSectionEnd() {

            }
        })
    }

    private fun findLetterIndex(firstLetter: String): Int {
        return cityList.binarySearch(comparison = LetterSearchKey(firstLetter))
    }

    class CityNameComparator<T> : Comparator<T> {
        /**
         * Orders items by first letter only, returning 1, 0 or -1.
         */
        override fun compare(a: T, b: T): Int = when {
            (a as CityListItem).firstLetter > (b as CityListItem).firstLetter -> 1
            (a as CityListItem).firstLetter == (b as CityListItem).firstLetter -> 0
            a.firstLetter < (b as CityListItem).firstLetter -> -1
            else -> 0
        }
    }

    private inner class LetterSearchKey(private val firstLetter: String) : Function1<CityListItem, Int> {
        /**
         * Gives the difference of the character codes, so item 'C' with key "B" gives 1 and the
         * search moves to lower indices; only the key's first character is used.
         */
        override fun invoke(citylist: CityListItem) = citylist.firstLetter - (firstLetter[0])
    }

    private class CityListenerAdapter : AddressPickerListener {

    }
}
