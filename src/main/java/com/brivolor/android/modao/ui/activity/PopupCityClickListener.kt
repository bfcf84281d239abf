/*
 * Opens or closes the lease search city filter popup when clicked: each click inflates fresh
 * content into the activity's shared popupWindow, sizes it, and fills two linked lists, provinces
 * in one and cities in the other, from activity.cityGroups. The province adapter's
 * ShaiXuanListener drives the city list, while ProvinceScrollListener reports city-list scrolling
 * back to the province adapter, and CityListener handles city picks on the activity. Saved filter
 * cities, when any exist, are passed to the city adapter as a history group.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.drawable.PaintDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CityShuaiXuanAdatper
import com.brivolor.android.modao.adapter.ProvinceShuaiXuanAdapter
import com.brivolor.android.modao.util.Common
import unnamed.DataStore

class PopupCityClickListener(val activity: LeaseSearchActivity) : View.OnClickListener {

    override fun onClick(it: View) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.view_lease_search_city, null)
        activity.popupWindow.contentView = contentView
        activity.popupWindow.setBackgroundDrawable(PaintDrawable())
        activity.popupWindow.isFocusable = true  // 设置允许在外点击消失
        // Height is two fifths of the screen, computed in integer math: a 2000 px tall screen
        // gives 800 px.
        activity.popupWindow.height = Common.getScreenHeight(activity) * 2 / 5
        activity.popupWindow.width = Common.getScreenWidth(activity)

        val provinceRecyclerView: RecyclerView = contentView.findViewById(R.id.recyclerView)
        val cityRecyclerView: RecyclerView = contentView.findViewById(R.id.recyclerView2)
        val cityGroups = activity.cityGroups

        val provinceLayoutManager = LinearLayoutManager(provinceRecyclerView.context)
        val provinceAdapter = ProvinceShuaiXuanAdapter(activity, cityGroups, activity.kindIndex)//设置省 市
        // 设置固定大小
        provinceRecyclerView.setHasFixedSize(true)
        // 为RecyclerView设置布局管理器
        provinceRecyclerView.layoutManager = provinceLayoutManager
        // 为RecyclerView设置适配器
        provinceRecyclerView.adapter = provinceAdapter
        (provinceRecyclerView.adapter as ProvinceShuaiXuanAdapter).setListener(ShaiXuanListener(activity, cityRecyclerView, provinceAdapter))

        // 历史记录设置
        val searchMap: MutableMap<String, Any> = mutableMapOf()

        val filterHistory = DataStore.getInstance().loadFilterCities()
        // With no saved history the map stays empty and is still handed to the city adapter.
        if (filterHistory.isNotEmpty()) {
            searchMap["title"] = "历史记录"
            searchMap["check"] = "radio"
            val list = mutableListOf<Map<String, String>>()
            for (its in filterHistory) {
                // Each history entry starts unchecked ("0") and shows the stored keyword as its
                // name.
                list.add(mutableMapOf("checked" to "0", "name" to its.keyword))
            }
            searchMap["data"] = list
        }

        cityRecyclerView.setHasFixedSize(true)
        val cityLayoutManager = LinearLayoutManager(cityRecyclerView.context)
        cityRecyclerView.layoutManager = cityLayoutManager
        cityRecyclerView.adapter = CityShuaiXuanAdatper(cityRecyclerView.context, activity.cityGroups, searchMap)
        cityRecyclerView.addOnScrollListener(ProvinceScrollListener(cityRecyclerView, this, provinceAdapter))

        (cityRecyclerView.adapter as CityShuaiXuanAdatper).listener  = CityListener(activity)
        // The content and adapters above are rebuilt on every click, even when this click only
        // dismisses the popup.
        if (activity.popupWindow.isShowing) {
            activity.popupWindow.dismiss()//如果已经显示，则消失
        } else {
            activity.popupWindow.showAsDropDown(activity.findViewById(R.id.cl_search))//否则显示
            activity.popupWindow.animationStyle = -1
        }
    }
}
