/*
 * Shows an audit list with two tabs, one for pending and one for failed rows, backed by a shared
 * list of row maps. initView sets up the back button, the title and the RecyclerView, which gets
 * an empty view and a LeaseTypeAdapter holding the same items list, and it wires both tab clicks
 * to setAuditTab. setAuditTab restyles the tabs, rebuilds items in place with four fixed rows and
 * tells the adapter to redraw. initView adds no rows itself, so items stays empty until
 * setAuditTab runs.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.LeaseTypeAdapter
import com.brivolor.android.modao.custom.CustomRecycleView
import org.jetbrains.anko.textColor
import unnamed.DebouncedClickListener
import unnamed.ViewIds

class LeaseExamActivity : BaseActivity() {
    /**
     * Tab selector read by setAuditTab: 0 means the pending tab (tv_examing), and any other value
     * means the failed tab.
     */
    var currentType = 0;
    /**
     * The adapter keeps this same list instance, so setAuditTab clears and refills it; assigning a
     * new list would leave the adapter showing the old one.
     */
    var items: MutableList<MutableMap<String, Any>> = mutableListOf<MutableMap<String, Any>>()

    override fun getLayoutId(): Int {
        return R.layout.activity_lease_exam
    }

    override fun initView() {
        ViewIds.iv_back.let {
            findViewById<ImageView>(it).setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    finish()
                }
            })
        }
        ViewIds.headerTitle.let {
            findViewById<TextView>(it).text = "审核"
        }
        ViewIds.recyclerView.let {
            findViewById<CustomRecycleView>(it).setHasFixedSize(true)
            findViewById<CustomRecycleView>(it).layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
            // The empty view is inflated against the list for layout params with attachToRoot
            // false, leaving CustomRecycleView to decide where it goes.
            findViewById<CustomRecycleView>(it).setEmptyView(
                layoutInflater.inflate(
                    R.layout.activity_text_empty_view,
                    findViewById<CustomRecycleView>(it),
                    false
                )
            )
            findViewById<CustomRecycleView>(it).adapter = LeaseTypeAdapter(this, items)
        }
        ViewIds.tv_examing.let {
            findViewById<TextView>(it).setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    setAuditTab(0)
                }
            })
        }
        ViewIds.tv_failed.let {
            findViewById<TextView>(it).setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    setAuditTab(1)
                }
            })
        }
    }

    /**
     * Any non-zero chtype takes the else branch. For example, setAuditTab(1) highlights tv_failed
     * with white text, greys tv_examing, and gives the first three rows the failed status.
     */
    fun setAuditTab(chtype: Int) {
        currentType = chtype
        if (currentType == 0) {
            ViewIds.tv_examing.let {
                findViewById<TextView>(it).background = getDrawable(R.drawable.background_cash_detail_btn)
                findViewById<TextView>(it).textColor = Color.parseColor("#FFFFFF")
            }
            ViewIds.tv_failed.let {
                findViewById<TextView>(it).background = getDrawable(R.drawable.background_cash_detail_ubtn)
                findViewById<TextView>(it).textColor = Color.parseColor("#999999")
            }
        } else {
            ViewIds.tv_examing.let {
                findViewById<TextView>(it).background = getDrawable(R.drawable.background_cash_detail_ubtn)
                findViewById<TextView>(it).textColor = Color.parseColor("#999999")
            }
            ViewIds.tv_failed.let {
                findViewById<TextView>(it).background = getDrawable(R.drawable.background_cash_detail_btn)
                findViewById<TextView>(it).textColor = Color.parseColor("#FFFFFF")
            }
        }
        // Clearing first keeps repeated taps from piling up rows, so items always holds exactly
        // four maps after this call.
        this.items.clear()
        // Price is drawn from 190..500 inclusive on every call, so each tab switch shows new
        // prices.
        var one = mutableMapOf<String, Any>(
            "name" to "宝马 SH1000",
            "status" to if (currentType == 0) "审核中" else "审核失败",
            "price" to (190..500).random(),
            "tips" to "免费送车,日租"
        )
        // The faild reason is added only to failed-status rows, so rows built on the pending tab
        // never carry that key.
        if (one["status"] == "审核失败") {
            one["faild"] = "车辆上传与型号不符合"
        }
        this.items.add(one)
        one = mutableMapOf<String, Any>(
            "name" to "宝马 SH1000",
            "status" to if (currentType == 0) "审核中" else "审核失败",
            "price" to (190..500).random(),
            "tips" to "免费送车,日租"
        )
        if (one["status"] == "审核失败") {
            one["faild"] = "车辆上传与型号不符合"
        }
        this.items.add(one)
        one = mutableMapOf<String, Any>(
            "name" to "宝马 SH1000",
            "status" to if (currentType == 0) "审核中" else "审核失败",
            "price" to (190..500).random(),
            "tips" to "免费送车,日租"
        )
        if (one["status"] == "审核失败") {
            one["faild"] = "车辆上传与型号不符合"
        }
        this.items.add(one)
        // The fourth row's status is fixed and independent of the tab, so the check below never
        // adds a faild key to it.
        one = mutableMapOf<String, Any>(
            "name" to "宝马 SH1000",
            "status" to "已上线",
            "price" to (190..500).random(),
            "tips" to "免费送车,日租"
        )
        if (one["status"] == "审核失败") {
            one["faild"] = "车辆上传与型号不符合"
        }
        this.items.add(one)
        // Full redraw, because every row was replaced; if no adapter is set, the ?. calls skip the
        // refresh.
        ViewIds.recyclerView.let {
            val list =
                findViewById<RecyclerView>(it);
            list?.getAdapter()?.notifyDataSetChanged()
        }
    }
}
