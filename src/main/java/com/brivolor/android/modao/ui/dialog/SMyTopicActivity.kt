/*
 * Shows a bottom-anchored list where the user ticks items, keeping the ticked ids and names in a
 * map that arrives in and leaves through the launch intent's "map" extra. initView asks the
 * presenter to load, builds the adapter over presenter.followedBrands and that same map, then
 * wires the list listener and buttons. onLoaded and onLoadFailed react to the load. Confirm
 * returns the map with RESULT_OK only when it is non-empty.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.SelectCarFriendAdapter
import kotlinx.android.synthetic.main.activity_select_mycarfriend.*
import unnamed.AddressPickerListener
import unnamed.BrandPresenter
import unnamed.ViewCallback
import java.io.Serializable

class SMyTopicActivity:BaseActivity(), ViewCallback {

    val presenter by lazy { BrandPresenter(this) }
    var adapter: SelectCarFriendAdapter? = null
    /**
     * Read on first use, so the caller must pass a "map" extra; a missing one makes the cast
     * throw. The adapter and the listener share this one instance.
     */
    val selectedMap: MutableMap<String, String> by lazy {
        intent.getSerializableExtra("map") as MutableMap<String, String>
    }

    override fun getLayoutId(): Int = R.layout.activity_select_mycarfriend

    override fun initView() {
        setupDialogWindow(Gravity.BOTTOM)
        presenter.loadBrands(prefs!!,3)
        adapter = SelectCarFriendAdapter(this, presenter.followedBrands, selectedMap)
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = this@SMyTopicActivity.adapter
        }

        (recyclerView.adapter as SelectCarFriendAdapter).setListener(object : AddressPickerListener {
            // Keeps the selected circles in sync with the checked items
            override fun onSaveResult(id: String, name: String, checked: Boolean) {
                // Net effect: a check adds an absent id and an uncheck removes a present one. With
                // {"7"="A"}, (7, A, false) empties the map and (9, B, true) adds 9. Checking an id
                // already present keeps its old name.
                if (!selectedMap.isEmpty()) {
                    if (selectedMap.containsKey(id)) {
                        if (!checked) {
                            selectedMap.remove(id)
                        }
                    } else {
                        if (checked) {
                            selectedMap.put(id, name)
                        }
                    }
                } else {
                    if (checked) {
                        selectedMap.put(id, name)
                    }
                }
            }
        })

        tv_confirm.setOnClickListener {
            if (!selectedMap.isEmpty()) {
                // intent is the launch intent, so the caller gets back that same intent carrying
                // the edited map.
                intent.putExtra("map", selectedMap as Serializable)
                setResult(Activity.RESULT_OK, getIntent())
                finish()
            } else {
                Toast.makeText(this@SMyTopicActivity,"请选择圈子",Toast.LENGTH_SHORT).show()
            }
        }

        // Finishing without setResult returns RESULT_CANCELED, so no map is handed back.
        iv_close.setOnClickListener {
            finish()
        }
    }

    override fun onLoadFailed() {
        Toast.makeText(this@SMyTopicActivity,"数据加载失败",Toast.LENGTH_SHORT).show()
    }

    override fun onLoaded() {
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
