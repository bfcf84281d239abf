/*
 * Shows one topic's feeds in a two-column staggered grid. status "1", "2" or "3" picks the
 * presenter list the adapter shows (newByUser, hotByUser or essenceByUser) and is passed unchanged
 * to loadFeedsById with topicid. The first load and every pull-to-refresh ask for page 0 only,
 * since there is no scroll listener or page counter. onStatus types 7, 8 and 9 stop the spinner
 * and redraw, and onFailure for those types stops it and shows a toast. Any other status leaves
 * the adapter null and sends no request, so the spinner keeps turning.
 */
package com.brivolor.android.modao.ui.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.IndexListAdapter
import unnamed.FeedPresenter
import unnamed.ResultCallback2

//瀑布流主题
class StaggTopicFragment(status: String = "", topicid: Int = 0) : BaseFragment(), ResultCallback2 {

    // Kept in the arguments, which the system hands back to the fragment it builds again after a
    // rotation or a restore.
    init { arguments = bundleOf("status" to status, "topicid" to topicid) }
    /**
     * A missing value becomes "null" through toString, which matches none of the three cases.
     */
    val status by lazy { requireArguments().getString("status").toString() }
    val topicid by lazy { requireArguments().getInt("topicid") }

    val presenter: FeedPresenter by lazy {
        FeedPresenter(this)
    }

    /**
     * Stays null unless status is "1", "2" or "3".
     */
    private var adapter: IndexListAdapter? = null

    override fun getLayoutResId() = R.layout.base_recycle_view

    override fun initView() {
        initSwipeRefresh()
        initAdapter()
        if (status == "1") {
            // Example: status "2" and topicid 15 call loadFeedsById(token, "2", "15", 0).
            presenter.loadFeedsById(tokenManager!!, "1", topicid.toString(), 0)
        }
        if (status == "2") {
            presenter.loadFeedsById(tokenManager!!, "2", topicid.toString(), 0)
        }
        if (status == "3") {
            presenter.loadFeedsById(tokenManager!!, "3", topicid.toString(), 0)
        }
    }


    fun initAdapter() {
        if (status == "1") {
            // context!! throws if the fragment is not attached when this runs.
            adapter = IndexListAdapter(context!!, presenter.newByUser)
        }
        if (status == "2") {
            adapter = IndexListAdapter(context!!, presenter.hotByUser)
        }
        if (status == "3") {
            adapter = IndexListAdapter(context!!, presenter.essenceByUser)
        }

        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            setHasFixedSize(true)
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Inside run, a bare adapter would mean the RecyclerView's own property, so the
            // qualifier selects the fragment's field.
            adapter = this@StaggTopicFragment.adapter
        }
    }

    fun initSwipeRefresh() {
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
            setColorSchemeResources(R.color.qq_blue)
            isRefreshing = true
            // A refresh reloads page 0 for the same status and topic.
            setOnRefreshListener {
                if (status == "1") {
                    presenter.loadFeedsById(tokenManager!!, "1", topicid.toString(), 0)
                }
                if (status == "2") {
                    presenter.loadFeedsById(tokenManager!!, "2", topicid.toString(), 0)
                }
                if (status == "3") {
                    presenter.loadFeedsById(tokenManager!!, "3", topicid.toString(), 0)
                }
            }
        }
    }

    /**
     * If this arrives after the view is destroyed, the spinner update is skipped through view?.
     * onStatus skips that case the same way.
     */
    override fun onFailure(type: Int, msg: String) {
        // Types other than 7, 8 and 9 neither show a toast nor stop the spinner.
        if (type == 7) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            showToast("数据加载失败")
        }
        if (type == 8) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            showToast("数据加载失败")
        }
        if (type == 9) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            showToast("数据加载失败")
        }
    }

    /**
     * All three types are handled the same way without checking them against status, so any of
     * them redraws whichever list this fragment shows.
     */
    override fun onStatus(type: Int) {
        if (type == 7) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        if (type == 8) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        if (type == 9) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

}
