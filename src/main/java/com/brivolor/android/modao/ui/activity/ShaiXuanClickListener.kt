/*
 * Builds and toggles a filter popup on click. A fresh layout fills the activity's shared
 * popupWindow, which is sized to the full width and the space below cl_search. Two lists are wired
 * up: the first shows filterTitles with pageIndex marked, and the second shows filterGroups. Tab
 * picks, the second list's scrolling, position picks and confirm each go to a listener that
 * reaches the activity through this object.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.drawable.PaintDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ShuaiXuanAdatper
import com.brivolor.android.modao.adapter.TextShaiXuanAdapter
import com.brivolor.android.modao.util.Common
import unnamed.ViewIds

class ShaiXuanClickListener(val activity: LeaseSearchActivity) : View.OnClickListener{
    override fun onClick(it: View?) {
        // A new view is inflated on every click, so content and adapters are rebuilt each time
        // from the activity's current state.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_lease_search_shaixuan, null)

        //popupWindows  contentView
        activity.popupWindow.setContentView(view)
        //popupWindow 背景色
        val dw = PaintDrawable()
        activity.popupWindow.setBackgroundDrawable(dw)

        activity.popupWindow.isFocusable = true
        // The height is the screen height minus cl_search's bottom edge. For example, 1920 minus
        // 300 gives 1620.
        activity.popupWindow.height = Common.getScreenHeight(activity) - activity.findViewById<ConstraintLayout>(ViewIds.cl_search).bottom
        activity.popupWindow.width = Common.getScreenWidth(activity)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val recyclerView2 = view.findViewById<RecyclerView>(R.id.recyclerView2)
        val resetView = view.findViewById<TextView>(R.id.tv_reset)
        val tv_comfirm = view.findViewById<TextView>(R.id.tv_comfirm)
        tv_comfirm.setOnClickListener(DismissClickListener(this))

        val recyclerAdapter = TextShaiXuanAdapter(activity, activity.filterTitles, activity.pageIndex)

        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = recyclerAdapter

        }
        // This is the same instance as recyclerAdapter, read back from the list.
        val adapter1 = recyclerView.adapter as TextShaiXuanAdapter
        adapter1.setListener(ShaiXuanTabListener(this, recyclerView2, recyclerAdapter))

        recyclerView2.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = ShuaiXuanAdatper(context, activity.filterGroups)
            // The scroll listener gets the first list's adapter, not the second list's own
            // adapter.
            addOnScrollListener(ShaiXuanScrollListener(this, this@ShaiXuanClickListener, recyclerAdapter))
        }
        val adapter2 = recyclerView2.adapter as ShuaiXuanAdatper
        adapter2.setListener(PositionPickerListener(this))



        // A click while the popup is showing still rebuilds its content, then only dismisses it.
        if (activity.popupWindow.isShowing) {
            activity.popupWindow.dismiss()
        } else {
            activity.popupWindow.showAsDropDown(activity.findViewById(R.id.cl_search))
            activity.popupWindow.animationStyle = -1
        }
    }

}
