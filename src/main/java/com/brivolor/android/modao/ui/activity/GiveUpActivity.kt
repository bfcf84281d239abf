/*
 * Shows a pull-to-refresh list of received likes. initView wires the back button and title, binds
 * a GiveUpAdapter to the presenter's feeds list, then asks FeedPresenter2 to load likes and clear
 * the "like" badge. The presenter answers through the FriendView callbacks: a type 1 result stops
 * the spinner and redraws the list, and a type 1 failure stops it and shows a toast. Swiping down
 * repeats the same load.
 */
package com.brivolor.android.modao.ui.activity

import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GiveUpAdapter
import com.brivolor.android.modao.widget.SwipeMenuLayout
import org.jetbrains.anko.toast
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.ViewIds

class GiveUpActivity : BaseActivity(), FriendView {
    private var adapter: GiveUpAdapter? = null
    val presenter by lazy { FeedPresenter2(this) }
    /**
     * Always 0, and passed as the request type to both loadReceivedLikes calls: the first load and
     * each refresh.
     */
    val type = 0

    override fun getLayoutId(): Int = R.layout.base_head_recycle_view

    override fun initView() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        val tvTitle = findViewById<TextView>(ViewIds.headerTitle)
        tvTitle.text = getText(R.string.give_up)

        // The spinner is set up before loadReceivedLikes runs, so it is already showing when the first
        // request starts.
        initRefresh()
        initAdapter()

        // prefs!! throws a NullPointerException if prefs is still null at this point.
        presenter.loadReceivedLikes(prefs!!, type)
        presenter.clearBadge(prefs!!, "like")
    }

    private fun initAdapter() {
        // The adapter is built once over presenter.feeds; onListResult never replaces it and only
        // calls notifyDataSetChanged.
        adapter = GiveUpAdapter(this, presenter.feeds)
        with(findViewById<RecyclerView>(ViewIds.recyclerView)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = this@GiveUpActivity.adapter
        }
        adapter?.listener = GiveUpAdapterListener()
        // 加 RecyclerView 响应 touch 事件，用来关闭打开了的 item
        findViewById<RecyclerView>(ViewIds.recyclerView).setOnTouchListener { v, event -> // 手指抬起时，就把打开的item关闭
            if (event.action == MotionEvent.ACTION_UP) { // 获取此时打开的item
                val openedView = SwipeMenuLayout.getOpened()
                if (openedView != null) {
                    openedView.close()
                }
            }
            // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls and
            // its items still get the event.
            false
        }
    }

    private fun initRefresh() {
        with(findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)) {
            setColorSchemeResources(R.color.qq_blue)
            isRefreshing = true
            setOnRefreshListener {
                presenter.loadReceivedLikes(prefs!!, type)
            }
        }
    }


    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        // Only callback type 1 is handled; any other type leaves the spinner running and the list
        // unchanged.
        if (type == 1) {
            findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
            findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.notifyDataSetChanged()
        }

    }

    override fun onFailure(type: Int, msg: String) {
        if (type == 1) {
            findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
            // The toast is posted through runOnUiThread so it shows even if the presenter reports
            // the failure from a background thread.
            runOnUiThread {
                toast("数据加载失败")
            }
        }
    }


    /**
     * 不处理任何回调的监听器
     */
    class GiveUpAdapterListener : GiveUpAdapter.GiveUpListener {

    }
}
