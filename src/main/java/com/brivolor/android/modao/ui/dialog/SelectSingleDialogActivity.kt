/*
 * Shows a bottom-anchored dialog for picking one entry from a list of maps passed in the "map"
 * extra. The extra can also carry "position" for the starting choice and "title". The adapter
 * reports taps through onPositionChanged, which stores the index and redraws the list. Confirm
 * returns the chosen map and its index with RESULT_OK.
 */
package com.brivolor.android.modao.ui.dialog

import android.content.Intent
import android.view.Gravity
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.SingleMapAdapter
import com.brivolor.android.modao.custom.CustomRecycleView
import com.brivolor.android.modao.util.LogUtil

import java.io.Serializable

import unnamed.ContentView2

class SelectSingleDialogActivity : BaseActivity() {

    /**
     * Stays empty unless the extra carries a "list", and the recycler then shows its empty view.
     */
    var dataList:MutableList<MutableMap<String,Any>> = ArrayList()
    lateinit var adapter:SingleMapAdapter
    /**
     * Index into dataList of the current choice. It starts at the passed "position", or 0 when
     * there is none.
     */
    var selectedPosition = 0
    val mapExtra by lazy {
        this@SelectSingleDialogActivity.intent.getSerializableExtra("map") as MutableMap<String, Any>
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_single_dialog
    }

    override fun initView() {
        setFinishOnTouchOutside(false)
        setupDialogWindow(Gravity.BOTTOM)

        if (mapExtra.containsKey("position")){
            selectedPosition = mapExtra["position"].toString().toInt()
        }

        // The emptiness check is made on the value's string form before the value is cast to a
        // list.
        if(mapExtra.containsKey("list") && mapExtra["list"].toString().isNotEmpty()){
            dataList = mapExtra["list"] as MutableList<MutableMap<String, Any>>
        }

        if(mapExtra.containsKey("title")){
            findViewById<TextView>(R.id.tv_title).text = mapExtra["title"].toString()
        }

        // The starting index goes into the adapter, so that row is highlighted before any tap.
        adapter = SingleMapAdapter(this,dataList,selectedPosition)
        findViewById<CustomRecycleView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(
                this@SelectSingleDialogActivity, LinearLayoutManager.VERTICAL, false
            )
            var emptyView = layoutInflater.inflate(R.layout.activity_text_empty_view, this, false)
            setEmptyView(emptyView)
            this.adapter = this@SelectSingleDialogActivity.adapter
        }
        adapter.setListener(object : ContentView2{
            override fun onPositionChanged(position: Int) {
                selectedPosition = position
                adapter.setSelected(selectedPosition)
                LogUtil.e("$selectedPosition")
                // A full refresh redraws both the previously selected row and the new one.
                adapter.notifyDataSetChanged()
            }
        })

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            var intent = Intent()
            // The result carries the selected entry under "map" and its index under "position".
            intent.putExtra("map",dataList[selectedPosition] as Serializable)
            intent.putExtra("position",selectedPosition)
            setResult(RESULT_OK,intent)
            finish()
        }
    }
}
