/*
 * Shows a two-column staggered grid of feed items with pull-to-refresh, and picks its data source
 * from the "type" and "userid" arguments set by create. With userid 0 it loads topic feeds for
 * status "1" or "2"; otherwise "1" loads that user's feeds and "2" loads collections. Each adapter
 * is bound to a list owned by the presenter. The presenter fills that list and then reports
 * through onStatus, which stops the spinner and redraws the grid, or through onFailure, which
 * stops it and shows a toast.
 */
package com.brivolor.android.modao.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CarfriendListAdapter
import com.brivolor.android.modao.adapter.IndexListAdapter
import unnamed.FeedPresenter
import unnamed.ResultCallback2
import unnamed.ViewIds

class StaggeredFragment : BaseFragment(), ResultCallback2 {
    val presenter by lazy { FeedPresenter(this) }
    var page: Int = 0
    /**
     * Read once, on first use; requireArguments throws if the fragment has no arguments, so
     * instances should come from create. A missing "type" gives null, which equals neither "1" nor
     * "2", so no adapter is set and nothing loads.
     */
    val status: String? by lazy { requireArguments().getString("type") }
    /**
     * A missing "userid" falls back to 0, which selects topic feeds rather than a user's own
     * feeds.
     */
    val userId: Int by lazy { requireArguments().getInt("userid", 0) }

    companion object {
        /**
         * For example, create("2", 42) loads collections into an IndexListAdapter, while
         * create("1") loads topic feeds with status "1" through a CarfriendListAdapter over
         * newFeeds.
         */
        fun create(status: String, userid: Int = 0): Fragment {
            val fragment = StaggeredFragment()
            val bundle = Bundle()
            bundle.putString("type", status)
            bundle.putInt("userid", userid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId() = R.layout.base_recycle_view

    override fun initView() {
        // Both setup calls use requireView, so this must run after the view exists. The spinner is
        // turned on and the adapter attached before the request starts, so onStatus has an adapter
        // to notify when data arrives.
        setupSwipeRefresh()
        setupRecyclerView()
        if (userId != 0) {
            if (status.equals("1")) {
                // tokenManager must not be null here, or the !! throws NullPointerException.
                presenter.loadUserFeeds(tokenManager!!, userId.toString(), page)
            }
            if (status.equals("2")) {
                presenter.loadCollections(tokenManager!!, page)
            }
        } else {
            if (status.equals("1")) {
                presenter.loadTopicFeedsByStatus(tokenManager!!, "1", "", page)
            }
            if (status.equals("2")) {
                presenter.loadTopicFeedsByStatus(tokenManager!!, "2", "", page)
            }
        }

    }

    fun setupRecyclerView() {
        if (userId == 0) {
            val indexadapter = when {
                status.equals("1") -> {
                    CarfriendListAdapter(requireContext(), presenter.newFeeds)
                }
                status.equals("2") -> {
                    CarfriendListAdapter(requireContext(), presenter.hotFeeds)
                }
                else -> {
                    null
                }
            }
            // setHasFixedSize(true) lets the grid skip re-measuring itself when its items change.
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
                setHasFixedSize(true)
                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                adapter = indexadapter
            }
        } else {
            val indexadapter = when {
                status.equals("1") -> {
                    IndexListAdapter(requireContext(), presenter.userFeeds)
                }
                status.equals("2") -> {
                    IndexListAdapter(requireContext(), presenter.collections)
                }
                else -> {
                    null
                }
            }
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
                setHasFixedSize(true)
                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                adapter = indexadapter
            }
        }
    }

    fun setupSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.qq_blue)
            isRefreshing = true

            // Repeats the branch choice made in initView with the same page value, so a pull
            // re-requests the same data.
            setOnRefreshListener {
                if (userId == 0) {
                    if (status.equals("1")) {
                        presenter.loadTopicFeedsByStatus(tokenManager!!, "1", "", page)
                    }
                    if (status.equals("2")) {
                        presenter.loadTopicFeedsByStatus(tokenManager!!, "2", "", page)
                    }
                } else {
                    if (status.equals("1")) {
                        presenter.loadUserFeeds(tokenManager!!, userId.toString(), page)
                    }
                    if (status.equals("2")) {
                        presenter.loadCollections(tokenManager!!, page)
                    }
                }
            }
        }

    }

    /**
     * Codes 5, 6, 10 and 16 are all handled the same way, and any other code is ignored. The ?.
     * lookups on view turn a callback that arrives after the view is destroyed into a no-op.
     */
    override fun onStatus(type: Int) {
        if (type == 5) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing =
                false
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        if (type == 6) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing =
                false
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        if (type == 10) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing =
                false
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        if (type == 16) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing =
                false
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Handles the same four codes as onStatus. msg is not shown; a fixed toast text is used
     * instead. The adapter is not notified, so items loaded earlier stay visible.
     */
    override fun onFailure(type: Int, msg: String) {
        if (type == 5) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing =
                false
            showToast("数据加载失败")
        }
        if (type == 6) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing =
                false
            showToast("数据加载失败")
        }
        if (type == 10) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing =
                false
            showToast("数据加载失败")
        }
        if (type == 16) {
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing =
                false
            showToast("数据加载失败")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
