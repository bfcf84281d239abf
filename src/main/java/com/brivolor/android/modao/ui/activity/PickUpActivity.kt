/*
 * Builds the pick-up screen: a three-column grid of six photo slots. Each slot is a map holding a
 * title and a path, and all of them are handed to PickUpAdapter. initView fills the items list
 * before creating the adapter, which is given that same list. Slot clicks are routed to a listener
 * whose callbacks take no action.
 */
package com.brivolor.android.modao.ui.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GridSpaceItemDecoration
import com.brivolor.android.modao.adapter.PickUpAdapter
import kotlinx.android.synthetic.main.activity_pick_up.*
import unnamed.AddressPickerListener

class PickUpActivity : BaseActivity() {

    /**
     * PickUpAdapter receives this same list instance. initView only appends to it, so calling
     * initView a second time would add another six slots.
     */
    val items: MutableList<MutableMap<String, Any>> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_pick_up
    }

    override fun initView() {
        // 返回
        iv_back.setOnClickListener {
            finish()
        }

        // 标题
        headerTitle.text = "取车"

        // 构建拍照点位数据
        // 正前方, 正后方 , 左侧, 右侧, 前卡钳, 后卡钳
        var item = mutableMapOf<String, Any>()
        item["title"] = "正前方"
        item["path"] = ""
        items.add(item)

        item = mutableMapOf()
        item["title"] = "正后方"
        item["path"] = ""
        items.add(item)

        item = mutableMapOf()
        item["title"] = "左侧"
        item["path"] = ""
        items.add(item)

        item = mutableMapOf()
        item["title"] = "右侧"
        item["path"] = ""
        items.add(item)

        item = mutableMapOf()
        item["title"] = "前卡钳"
        item["path"] = ""
        items.add(item)

        item = mutableMapOf()
        item["title"] = "后卡钳"
        item["path"] = ""
        items.add(item)


        // List
        recyclerView.setHasFixedSize(true)
        // Three columns lay the six slots out in two rows. The spacing decoration below is given
        // the same span count of 3.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = PickUpAdapter(recyclerView.context, items)
        // 条目之间的间距
        recyclerView.addItemDecoration(GridSpaceItemDecoration(3, 5, 5))
        // List 条目点击事件监听
        (recyclerView.adapter as PickUpAdapter).setListener(Listener())

    }


    /**
     * 拍照点位点击事件监听
     */
    class Listener : AddressPickerListener {
        /**
         * Both callbacks are empty, so this listener takes no action when a slot is selected or
         * its position changes.
         */
        override fun onTabSelected(position: Int) {
        }

        override fun onPositionChanged(position: Int) {
        }
    }
}
