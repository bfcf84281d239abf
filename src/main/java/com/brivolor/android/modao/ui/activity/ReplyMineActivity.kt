/*
 * Shows a pull-to-refresh list of comments the user has received, loaded through FeedPresenter2,
 * which reports back through the FriendView callbacks. initViews wires the header, spinner and
 * list, then starts the first load and clears the "comment" badge. The adapter reads
 * presenter.photos, and the type 2 callback ignores its result argument and only redraws, so the
 * rows shown come from that list.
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
import com.brivolor.android.modao.adapter.ReplyMineAdapter

import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.ViewIds

/**
 * 与我相关页
 */
class ReplyMineActivity : BaseActivity(), FriendView {
    /**
     * Created on first access, which is the adapter setup in setupRecyclerView.
     */
    private val presenter by lazy { FeedPresenter2(this) }
    
    /** 页码 */
    private var pageNumber = 0

    override fun getLayoutId(): Int = R.layout.base_head_recycle_view

    override fun initViews() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.headerTitle).text = getText(R.string.reply_mine)

        // Set up before the first load so the spinner is already showing; it is cleared only by a
        // type 2 success or failure callback.
        setupSwipeRefresh()
        setupRecyclerView()
        // prefs!! throws if BaseActivity has not set prefs.
        presenter.loadReceivedComments(prefs!!, pageNumber)
        presenter.clearBadge(prefs!!,"comment")
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = ReplyMineAdapter(context, presenter.photos)
        }
    }

    /**
     * 设置下拉刷新
     */
    private fun setupSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.qq_blue)
            // Starts spinning to cover the initial load from initViews, not a user pull.
            isRefreshing = true

            setOnRefreshListener {
                // A pull repeats the same request as the initial load.
                presenter.loadReceivedComments(prefs!!, pageNumber)
            }
        }
    }

    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        when (type) {
            // Only type 2 is handled here. Other types, including the clearBadge reply, are
            // ignored.
            2 -> {
                findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
                findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onFailure(type: Int, msg: String) {
        when (type) {
            2 -> {
                findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
                runOnUiThread {
                    Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
