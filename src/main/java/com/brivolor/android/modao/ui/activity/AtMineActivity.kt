/*
 * Shows a list of the user's mentions, loaded through a lazily created UserPresenter that answers
 * through the MessageView callbacks. Setup starts the refresh spinner, binds the list to
 * presenter.fansList, asks for page 0 and clears the "at" badge. A status of 14 stops the spinner
 * and redraws the list; a failure shows a toast and stops the spinner.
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
import com.brivolor.android.modao.adapter.AtMineAdapter
import unnamed.MessageView
import unnamed.UserPresenter
import unnamed.ViewIds

class AtMineActivity : BaseActivity(), MessageView {

    override fun getLayoutId(): Int = R.layout.base_head_recycle_view
    /**
     * Page passed to loadMentions; a pull to refresh resets it to 0, and nothing here raises it.
     */
    var page: Int = 0

    override fun initViews() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.headerTitle).apply {
            text = getText(R.string.at_mine)
        }

        initSwipeRefresh()
        initRecyclerView()
        // Runs after both init calls so the spinner and adapter exist before the presenter
        // answers; prefs must be non-null or this throws.
        presenter.loadMentions(prefs!!, page)
        presenter.clearBadge(prefs!!, "at")
    }

    fun initRecyclerView() {
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Rows come from presenter.fansList, which onStatus redraws after status 14.
            adapter = AtMineAdapter(context, presenter.fansList)
        }
    }

    fun initSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.qq_blue)
            isRefreshing = true
            setOnRefreshListener {
                page = 0
                presenter.loadMentions(prefs!!, page)
            }
        }
    }

    override fun onStatus(type: Int) {
        when (type) {
            14 -> {
                findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
                findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Built on first use in initViews.
     */
    val presenter by lazy {
        UserPresenter(this)
    }
}
