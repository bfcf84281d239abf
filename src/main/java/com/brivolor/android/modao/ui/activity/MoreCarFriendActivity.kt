/*
 * Shows a pull-to-refresh list filled by BrandPresenter.searchBrands, which runs with an empty
 * string and 0. initView wires the refresh spinner and the list first, then starts the first
 * search. The activity is the presenter's ViewCallback: onLoaded stops the spinner and redraws
 * CarFriendAdapter over the presenter's searchResults list, and onLoadFailed stops it and shows a
 * toast.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CarFriendAdapter

import unnamed.BrandPresenter
import unnamed.ViewCallback
import unnamed.ViewIds

class MoreCarFriendActivity : BaseActivity(), ViewCallback {

    /**
     * Lazy, so the presenter is built on first access, which is the searchResults read in
     * setupRecyclerView.
     */
    val presenterLazy = lazy { BrandPresenter(this) }
    
    val presenter: BrandPresenter
        get() = presenterLazy.value

    override fun getLayoutId(): Int {
        return R.layout.activity_more_car_friend
    }

    override fun initView() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.all_carfriend)

        // Both setups must run before the first search so the spinner and the adapter are in place
        // when a callback arrives.
        setupRefresh()
        setupRecyclerView()

        // Start initial fetch
        presenter.searchBrands(prefs!!, "", 0)
    }

    fun setupRecyclerView() {
        val recycler = findViewById<RecyclerView>(ViewIds.recyclerView)
        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        // The adapter shares the presenter's result list
        recycler.adapter = CarFriendAdapter(recycler.context, presenter.searchResults, 2)
    }

    fun setupRefresh() {
        val swipe = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipe.setColorSchemeResources(R.color.qq_blue)
        // The spinner is on before the first fetch, so onLoadFailed and onLoaded must both turn it off
        // or it keeps spinning.
        swipe.isRefreshing = true
        swipe.setOnRefreshListener {
            // A pull repeats exactly the first query, with the same arguments.
            presenter.searchBrands(prefs!!, "", 0)
        }
    }

    override fun onLoadFailed() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }

    override fun onLoaded() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        // The adapter holds the presenter's list itself, so redrawing it is enough to show new
        // results, and the safe call skips this when no adapter is attached.
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
    }
}
