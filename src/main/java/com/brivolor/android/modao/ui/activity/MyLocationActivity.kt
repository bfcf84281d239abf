/*
 * Lets the user pick a nearby place, or search for one by keyword, and returns the chosen POI as
 * the activity result. On start it waits for the device location from Common.getLoaction, then
 * searchPoi runs an asynchronous AMap POI query in that city and appends each hit as a map to
 * poiList, which PoiAdapter displays. Typing, tapping search or pressing Enter calls resetSearch,
 * which keeps only the first row and restarts at page 0. Scrolling to the end requests the next
 * page. searchPoi needs location to be set first, since it reads it with !!.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.PoiAdapter
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.LogUtil
import unnamed.AddressPickerListener
import unnamed.ViewIds

class MyLocationActivity : BaseActivity() {
    var pageNum = 0
    /**
     * Position in poiList of the row whose "selected" is "1"; starts at 0, the opt-out row added
     * in initData.
     */
    var selectedIndex = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_my_location
    }

    /**
     * Set by the first non-empty result page and not cleared by resetSearch, so at most one city
     * header row is added while the activity lives.
     */
    var hasPoiResults = false

    override fun initData() {
        findViewById<ImageView>(ViewIds.tv_cancel).setOnClickListener { finish() }
        // Row 0 is always the opt-out entry and is selected at start.
        poiList.add(mutableMapOf("name" to "不显示位置", "selected" to "1", "address" to ""))
        showLoading("正在查询位置，请稍候")
        // The loading message stays up until a search reply arrives; the first search starts only
        // once a location has been delivered.
        Common.getLoaction(this, object : AddressPickerListener {
            override fun onLocation(location: AMapLocation) {
                this@MyLocationActivity.location = location
                searchPoi()
            }
        })
        findViewById<TextView>(ViewIds.tv_search).setOnClickListener{
            hideKeyboard()
            resetSearch()
        }
        // Returning false lets the EditText still handle the key itself.
        findViewById<EditText>(ViewIds.tv_address).setOnKeyListener { v, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) && event.action == KeyEvent.ACTION_DOWN) {
                findViewById<TextView>(ViewIds.tv_search).performClick()
            }
            false
        }
        findViewById<EditText>(ViewIds.tv_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit restarts from page 0 with the current text.
                resetSearch()
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = PoiAdapter(context, poiList)
            // 滑动到底部时加载下一页
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = this@apply.layoutManager as LinearLayoutManager
                        // Requires the last row to be visible while the first is not, so the list
                        // must be longer than the screen. For example, with 10 rows all on screen
                        // the first visible position is 0 and no page is loaded.
                        if (layoutManager.findLastVisibleItemPosition() == poiList.size - 1 && layoutManager.findFirstVisibleItemPosition() != 0) {
                            // Incremented before searchPoi, which copies pageNum into the query.
                            pageNum++
                            searchPoi()
                        }
                    }
                }
            })
        }
        (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as PoiAdapter).setListener(object : AddressPickerListener {
            override fun removeAt(index: Int) {
                // Moves the "1" mark from the old row to the tapped one.
                poiList[selectedIndex]["selected"] = "0"
                poiList[index]["selected"] = "1"
                selectedIndex = index
                // Tapping the opt-out row closes without setResult.
                if (index == 0) {
                    finish()
                } else {
                    // Header and result rows both hold a PoiItem under "poit"; "address" receives
                    // that row's lname.
                    val poi = poiList[selectedIndex]["poit"] as PoiItem
                    intent.putExtra("poit", poi)
                    intent.putExtra("address", poiList[selectedIndex]["lname"].toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
    }

    fun resetSearch(){
        // Cleared before the search so new results are appended after row 0.
        poiList.clear()
        poiList.add(mutableMapOf("name" to "不显示位置", "selected" to "1", "address" to ""))
        pageNum = 0
        searchPoi()
    }

    private fun searchPoi() {
        val editText = findViewById<EditText>(ViewIds.tv_address)
        val keyword = editText.text.toString()
        // The query is limited to the located city.
        val city = location!!.city
        val query = PoiSearch.Query(keyword, "", city)
        query.pageSize = 40 // 设置每页最多返回多少条poi item
        query.pageNum = pageNum // 设置查询页码
        // Records the newest query, so older replies are ignored.
        lastQuery = query
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // Any other rCode leaves the list unchanged and closes the loading indicator.
                if (rCode == 1000) {
                    if (result != null && result.query != null) {
                        // A reply to any search but the latest is dropped, as the list was reset
                        // since.
                        if (query === lastQuery) {
                            val poiItems = result.pois
                            val suggestionCities = result.searchSuggestionCitys
                            // Suggested cities are only logged.
                            for (cityInfo in suggestionCities){
                                LogUtil.e(cityInfo.cityName+" "+cityInfo.cityCode)
                            }
                            if (poiItems != null && poiItems.size > 0) {
                                for (i in poiItems.indices) {
                                    val poiItem = poiItems[i]
                                    if (!hasPoiResults) { // 第一个添加标题
                                        // The header row's lname is just the city name, and it
                                        // carries the first PoiItem.
                                        poiList.add(mutableMapOf("name" to poiItem.cityName, "lname" to poiItem.cityName, "selected" to "0", "address" to "", "poit" to poiItem))
                                        hasPoiResults = true
                                    }
                                    // lname joins city and title with a dot; for example, city "A"
                                    // and title "B" give "A.B".
                                    poiList.add(mutableMapOf("name" to poiItem.title, "lname" to poiItem.cityName+"."+poiItem.title, "selected" to "0", "address" to poiItem.snippet, "poit" to poiItem))
                                }
                            }
                            refreshRecyclerView()
                            hideLoading2()
                        }
                    }
                } else {
                    hideLoading2()
                    Toast.makeText(this@MyLocationActivity, "数据加载失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {}
        })
        // With an empty keyword, the search is bounded to a 5000 m circle around the device; with
        // a keyword, it covers the whole city.
        if (editText.text.toString().length == 0) {
            val point = LatLonPoint(location!!.latitude, location!!.longitude)
            poiSearch.setBound(PoiSearch.SearchBound(point, 5000, true))
        }
        poiSearch.searchPOIAsyn()
    }

    fun refreshRecyclerView() {
        val adapter = findViewById<RecyclerView>(ViewIds.recyclerView).adapter
        // The whole list is redrawn, because rows may have been cleared or appended.
        adapter?.notifyDataSetChanged()
    }

    var location: AMapLocation? = null
    var lastQuery: PoiSearch.Query? = null
    /**
     * Each row is a map with "name", "selected" ("1" or "0") and "address", plus "lname" and
     * "poit" for search rows; the same list is handed to PoiAdapter.
     */
    val poiList: MutableList<MutableMap<String, Any>> = ArrayList()
}
