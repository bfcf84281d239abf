/*
 * Lists the industry categories passed in through the "jobs" intent extra and relays a selection
 * result back to the caller. On start the list is filled from that extra with no request. A pull
 * to refresh asks the presenter for address data, and onStatus replaces the list contents with
 * presenter.resultMaps when the request type matches. When a result for request code 1032 comes
 * back with RESULT_OK, its data becomes this screen's result and the screen closes.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.IndustryListAdapter
import unnamed.ActivityCallback
import unnamed.AddressSelectorPresenter
import unnamed.ViewIds

/**
 * 行业分类列表
 */
class IndustryActivity : BaseActivity(), ActivityCallback {
    /**
     * Read on first access; the cast throws if the extra is not a list of string maps.
     */
    val jobs by lazy { intent.getSerializableExtra("jobs") as MutableList<MutableMap<String, String>> }
    val presenter by lazy { AddressSelectorPresenter(this, this) }
    var industries: MutableList<MutableMap<String, String>> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.base_head_recycle_view
    }

    override fun initView() {
        val headerTitle = findViewById<TextView>(ViewIds.headerTitle)
        headerTitle.text = getString(R.string.industry)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            this.finish()
        }
        // industries now refers to the same list as jobs, so onStatus refilling it changes jobs
        // too.
        industries = jobs
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext())
        recyclerView.adapter = IndustryListAdapter(recyclerView.getContext(), industries)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
        val swipeLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeLayout.setColorSchemeResources(R.color.qq_blue)
        // Turned on and then off again at the end of this method, so the spinner only shows while
        // a pull to refresh runs.
        swipeLayout.setRefreshing(true)
        swipeLayout.setOnRefreshListener {
            presenter.fetchAddressData(prefs!!)
        }
        swipeLayout.setRefreshing(false)
    }

    override fun onStatus(type: Int) {
        if (type == AddressSelectorPresenter.REQUEST_TYPE) {
            industries.clear()
            // Refilled in place rather than reassigned, keeping the list object the adapter was
            // given.
            industries.addAll(presenter.resultMaps as List<MutableMap<String, String>>)
            val swipeLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            swipeLayout.setRefreshing(false)
            findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other code or result leaves this screen open; a match forwards the child's data
        // unchanged.
        if(requestCode==1032&&resultCode== Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }
}
