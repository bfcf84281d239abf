/*
 * Picker screen that lists fixed motorcycle category names and returns the one the user taps.
 * initView fills categories, hands the list to LeaseCategoryAdapter and then sets a listener on
 * that adapter. When a row is picked, the name goes back to the caller as the "name" extra with
 * RESULT_OK, and the screen closes. The back button closes without setting a result.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.LeaseCategoryAdapter
import com.brivolor.android.modao.custom.CustomRecycleView

import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener
import unnamed.ViewIds

open class MotorcycleActivity : BaseActivity() {

    /**
     * Shared with the adapter, so a row's position indexes straight into this list.
     */
    val categories: MutableList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_lease_category
    }

    override fun initView() {

        findViewById<TextView>(ViewIds.headerTitle).text = "车辆类型"

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                this@MotorcycleActivity.finish()
            }
        })

        // The order here sets row positions. For example, tapping the third row gives position 2,
        // which returns "复古车".
        categories.add("踏板")
        categories.add("跑车")
        categories.add("复古车")
        categories.add("街车")
        categories.add("拉力")
        categories.add("巡航太子")
        categories.add("旅行")
        categories.add("越野车")
        categories.add("跨骑")
        categories.add("三轮")
        categories.add("mini")
        categories.add("弯梁")

        findViewById<CustomRecycleView>(ViewIds.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(ViewIds.recyclerView).setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        // Inflated against the recycler for layout params but not attached (false), then handed to
        // setEmptyView.
        findViewById<CustomRecycleView>(ViewIds.recyclerView).setEmptyView(getLayoutInflater().inflate(R.layout.activity_text_empty_view, findViewById<CustomRecycleView>(ViewIds.recyclerView), false))
        findViewById<CustomRecycleView>(ViewIds.recyclerView).setAdapter(LeaseCategoryAdapter(this, categories))

        (findViewById<RecyclerView>(ViewIds.recyclerView).getAdapter() as LeaseCategoryAdapter).listener = object : AddressPickerListener {
            override fun onPositionChanged(position: Int) {

                // Reuses the Intent that launched this screen as the result, so the caller's own
                // extras come back along with "name".
                this@MotorcycleActivity.getIntent().putExtra("name", categories.get(position))
                this@MotorcycleActivity.setResult(Activity.RESULT_OK, this@MotorcycleActivity.getIntent())
                this@MotorcycleActivity.finish()

            }
        }

    }
}
