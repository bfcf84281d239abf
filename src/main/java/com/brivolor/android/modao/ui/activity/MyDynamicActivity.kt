/*
 * Shows the user's own feed posts as a list loaded page by page through a FeedPresenter, which
 * reports back through onStatus and onFailure. A load starts on resume, on pull-to-refresh (which
 * resets page to 0) and when scrolling stops on the last row. Each successful type 15 load
 * advances page, so the page field is shared between the three load triggers and onStatus.
 * Deletion asks for confirmation first and then calls presenter.deleteFeed.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyDynamicAdapter
import kotlinx.android.synthetic.main.activity_my_dynamic.*
import org.jetbrains.anko.startActivity
import unnamed.AddressPickerListener
import unnamed.AlertDialogBuilder
import unnamed.FeedPresenter
import unnamed.ResultCallback2

class MyDynamicActivity : BaseActivity(), ResultCallback2 {
    /**
     * Created lazily on first use, in setupRecyclerView, since initView runs before onResume.
     */
    val presenter: FeedPresenter by lazy { FeedPresenter(this) }
    var adapter: MyDynamicAdapter? = null
    /**
     * Next page to request; only onStatus for type 15 increases it and only pull-to-refresh resets
     * it.
     */
    var page = 0
    override fun getLayoutId(): Int = R.layout.activity_my_dynamic
    override fun initView() {
        headerTitle.text = getString(R.string.my_dynamic)
        iv_back.setOnClickListener {
            finish()
        }
        setupSwipeRefresh()
        setupRecyclerView()
        tv_release.setOnClickListener {
            startActivity<CreateTopicActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads using the current page rather than 0, so coming back after two loads requests
        // page 2.
        presenter.loadMyFeeds(prefs!!, page)
    }

    fun setupRecyclerView() {
        // The adapter holds presenter.favorites, and onStatus redraws it with
        // notifyDataSetChanged.
        adapter = MyDynamicAdapter(this, presenter.favorites)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem: Int
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val manager: LinearLayoutManager = layoutManager
                        // 获取最后一个可见view的位置
                        lastVisibleItem = manager.findLastVisibleItemPosition()
                        // 滚动到最后一项时加载下一页
                        if (lastVisibleItem == adapter?.itemCount!! - 1) {
                            // With 10 rows and row 9 last visible, this asks for the next page; an
                            // empty list (itemCount 0) matches at position -1.
                            presenter.loadMyFeeds(prefs!!, page)
                        }
                    }
                }
            }
        })
        (recyclerView.adapter as MyDynamicAdapter).listener = object : AddressPickerListener {
            // id and position come from the adapter row; nothing is removed until the user
            // confirms.
            override fun setProgress(id: String, position: Int) {
                val dialog = AlertDialogBuilder(this@MyDynamicActivity)
                dialog.builder()
                dialog.setTitle("温馨提醒")
                dialog.setMessage("确认是否删除本条动态")
                dialog.setPositiveButton("确定", View.OnClickListener {
                    presenter.deleteFeed(prefs!!, id, position)
                })
                dialog.setNegativeButton("取消", View.OnClickListener { })
                dialog.show()
            }
        }
    }

    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        // Only a type 15 failure stops the spinner; other failures just show the message.
        if (type == 15) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    fun setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // 默认显示进度条
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            page = 0
            presenter.loadMyFeeds(prefs!!, page)
        }
    }

    override fun onStatus(type: Int) {
        if (type == 15) {
            // Advanced only after a load succeeds, so a failed page is requested again.
            page++
            swipeRefreshLayout.isRefreshing = false
            recyclerView.adapter?.notifyDataSetChanged()
        }
        if (type == 17) {
            swipeRefreshLayout.isRefreshing = false
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
