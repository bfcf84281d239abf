package com.brivolor.android.modao.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.ViewIds

/**
 * Picks the category of a lease item (the tabs of LeaseTypeListActivity) for the lease form; like
 * MotorcycleActivity, it returns the picked one under "name".
 */
class LeaseCategoryActivity : MotorcycleActivity() {

    override fun initView() {
        super.initView()
        findViewById<TextView>(ViewIds.headerTitle).text = "选择品类"
        categories.clear()
        categories.addAll(listOf("摩托车", "头盔", "骑行服", "骑行靴", "护具", "电子设备"))
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
    }
}
