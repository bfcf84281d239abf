/*
 * Shows search results in a two-column staggered grid, searching topics when status is 0 and feeds
 * otherwise, through a FeedPresenter that reports back to this fragment. initView sets up
 * pull-to-refresh and the list, then asks for page 0. When scrolling downward stops on the last
 * item, the next page is requested, and pull-to-refresh resets page to 0. The adapter is given
 * presenter.feeds, and onStatus redraws the grid and stops the spinner for types 3 and 4. All
 * three request paths share the page counter.
 */
package com.brivolor.android.modao.ui.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.SearchListAdapter
import com.brivolor.android.modao.util.Common
import unnamed.FeedPresenter
import unnamed.ResultCallback2

//搜索结果
class SearchFragment(status: Int = 0, key: String = "") : BaseFragment(), ResultCallback2 {

    // Kept in the arguments, which the system hands back to the fragment it builds again after a
    // rotation or a restore.
    init { arguments = bundleOf("status" to status, "key" to key) }
    /**
     * Read lazily from the arguments: 0 selects topic search, any other value selects feed search.
     */
    val status by lazy { requireArguments().getInt("status") }
    /**
     * Kotlin's nullable toString gives "null" if the key is absent, but init always stores it.
     */
    val key by lazy { requireArguments().getString("key").toString() }

    /**
     * Created on first use with this fragment as its callback; one instance serves every page and
     * refresh, so its lists persist between calls.
     */
    val presenter: FeedPresenter by lazy {
        FeedPresenter(this)
    }

    /**
     * Index of the last requested page; the scroll listener raises it by one and a refresh sets it
     * back to 0.
     */
    var page = 0

    override fun getLayoutResId() = R.layout.base_recycle_view

    override fun initView() {
        // Both setup steps call requireView, which throws if initView runs before the view exists.
        initSwipeRefresh()
        initRecyleView()
        if (status == 0) {
            // tokenManager!! throws if no user is cached when the view is set up.
            presenter.searchTopics(tokenManager!!, key, page)
        } else {
            presenter.searchFeeds(tokenManager!!, key, page)
        }
    }

    fun initRecyleView() {
        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter holds presenter.feeds itself, so changes to that list appear once onStatus
        // calls notifyDataSetChanged.
        recyclerView.adapter = SearchListAdapter(recyclerView.context, presenter.feeds)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Records whether the latest scroll moved down, so coming to rest on the last item
            // while scrolling up loads nothing.
            private var scrolledDown = false

            //向下滑动到最后一项时加载下一页
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                    // A staggered grid reports one last-visible position per column, so the array
                    // has spanCount entries.
                    val lastVisiblePositions = layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
                    val lastVisiblePos: Int = Common.getMaxElem(lastVisiblePositions)
                    val totalItemCount: Int = layoutManager.itemCount
                    // Example: with 20 items, if Common.getMaxElem gives 19 after a downward
                    // scroll, page goes from 0 to 1 and that page is requested.
                    if (lastVisiblePos == totalItemCount - 1 && scrolledDown) {
                        page += 1
                        if (status == 0) {
                            presenter.searchTopics(tokenManager!!, key, page)
                        } else {
                            presenter.searchFeeds(tokenManager!!, key, page)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Positive dy means the content moved toward later items.
                scrolledDown = dy > 0
            }
        })
    }

    fun initSwipeRefresh() {
        this.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).run {
            setColorSchemeResources(R.color.qq_blue)
            // The spinner shows from the start until onStatus or onFailure reports type 3 or 4.
            isRefreshing = true
            setOnRefreshListener {
                // After a refresh, the next load-more asks for page 1 again.
                page = 0
                if (status == 0) {
                    presenter.searchTopics(tokenManager!!, key, page)
                } else {
                    presenter.searchFeeds(tokenManager!!, key, page)
                }
            }
        }
    }

    /**
     * The message is always shown; only types 3 and 4 stop the spinner.
     */
    override fun onFailure(type: Int, msg: String) {
        showToast(msg)
        if (type == 3) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
        if (type == 4) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
    }

    /**
     * Other types are ignored, leaving the spinner and the list unchanged.
     */
    override fun onStatus(type: Int) {
        if (type == 3) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        if (type == 4) {
            this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

}
