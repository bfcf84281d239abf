/*
 * Runs the home feed screen: a two-column staggered grid showing FeedPresenter's feeds, categories
 * and rank list, with pull-to-refresh, paging at the end of the list and a back-to-top button.
 * FeedPresenter and NavigationPresenter report back through onStatus, onFailure and onListResult,
 * which stop the spinner and redraw the grid or drive the animated navigation-tip icon. The fields
 * pageIndex and city are shared by refresh, paging and the adapter's city callback. initView uses
 * requireView, so it needs the view to exist already.
 */
package com.brivolor.android.modao.ui.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.HomeListAdapter
import com.brivolor.android.modao.ui.activity.NaviTeamActivity
import com.brivolor.android.modao.ui.activity.WaitPartnerActivity
import com.brivolor.android.modao.ui.activity.WebActivity
import com.brivolor.android.modao.ui.dialog.IndexDialogActivity
import com.brivolor.android.modao.util.Common

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.FeedPresenter
import unnamed.NavigationPresenter
import unnamed.ResultCallback2
import unnamed.ResultListener

/**
 * Implements both callback interfaces so the two presenters, each given this fragment, can report
 * results, status changes and failures back here.
 */
class IndexFragment : BaseFragment(), ResultCallback2, ResultListener {

    /**
     * Zero-based page of city feeds. Refresh and the back-to-top button reset it to 0, and the
     * scroll listener increments it once per page request.
     */
    var pageIndex: Int = 0
    private var listener: ContentView2? = null
    private var navTipsAnimation: AnimationDrawable? = null

    /**
     * Lazy, so it is created on first use in initView, with this fragment as its callback.
     */
    val presenter by lazy { FeedPresenter(this) }

    /**
     * Lazy because requireContext throws before the fragment is attached; it is first touched in
     * initView.
     */
    val loader by lazy { NavigationPresenter(this, requireContext()) }

    /**
     * City for the rank list, replaced by the adapter's showCode callback and reused by
     * pull-to-refresh.
     */
    var city = "全国"


    override fun getLayoutResId(): Int {
        return R.layout.base_recycle_topic_view
    }


    /**
     * Views are set up before the first loads, so results arriving through onStatus find the
     * spinner and the adapter in place.
     */
    override fun initView() {

        initSwipeRefresh()
        initRecyclerView()

        // tokenManager must be non-null from here on; every load asserts it.
        presenter.loadRankList(tokenManager!!, city)
        presenter.loadBanner(tokenManager!!)
        presenter.loadCityFeeds(tokenManager!!, "", pageIndex)

        loader.loadProcessingTasks(tokenManager!!)

        requireView().findViewById<ImageView>(R.id.iv_dialog).setOnClickListener {
            context?.startActivity<IndexDialogActivity>()
        }
        // The framework calls onHiddenChanged only on later hide or show changes, so it is called
        // here to apply the visible-state setup on first show.
        onHiddenChanged(false)
    }


    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            // Two spans; the scroll listener sizes its position arrays from spanCount.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // The adapter holds the presenter's lists directly, so the presenter fills them and
            // notifyDataSetChanged in onStatus redraws them.
            adapter = HomeListAdapter(context, presenter.feeds, presenter.categories, presenter.rankList)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Holds the sign of the latest dy from onScrolled and is read when scrolling
                // stops.
                private var scrollingDown: Boolean = false
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    val staggeredGridLayoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                    // Gives one last-visible position per column, and the largest is the real end.
                    // For example, [9, 10] with 11 items gives 10 == 11 - 1, so the next page
                    // loads if the last scroll was downward.
                    val lastVisibleItems = staggeredGridLayoutManager.findLastVisibleItemPositions(IntArray(staggeredGridLayoutManager.spanCount))
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val lastVisiblePos = Common.getMaxElem(lastVisibleItems)
                        val totalItemCount = staggeredGridLayoutManager.itemCount
                        // Reached the last item while scrolling down: load the next page
                        if (lastVisiblePos == totalItemCount - 1 && scrollingDown) {
                            pageIndex++
                            presenter.loadCityFeeds(tokenManager!!, "", pageIndex)
                        }
                    }

                    // Hides the back-to-top button while the first column starts at position 0 and
                    // shows it otherwise; this runs on every scroll state change.
                    if (staggeredGridLayoutManager.findFirstVisibleItemPositions(IntArray(staggeredGridLayoutManager.spanCount))[0] == 0) {
                        requireView().findViewById<ImageView>(R.id.iv_hdb).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_hdb).visibility = View.VISIBLE
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A positive dy means the content moved toward its end.
                    scrollingDown = dy > 0
                }

            })
        }


        (view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as HomeListAdapter).listener = object : ContentView2 {
            // Called by the adapter when a city is picked. It stores the city so pull-to-refresh
            // keeps it, and it reloads only the rank list.
            override fun showCode(scity: String) {
                city = scity
                presenter.loadRankList(tokenManager!!, city)
            }
        }



        // Resets to the first page, reloads it and scrolls to the top.
        requireView().findViewById<ImageView>(R.id.iv_hdb).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_hdb).visibility = View.INVISIBLE
            pageIndex = 0
            presenter.loadCityFeeds(tokenManager!!, "", pageIndex)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
        }

    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {

            // onHiddenChanged can run while the fragment has no context, so the tutorial banner is
            // only touched when one is present.
            if (context != null) {
                if (Common.CheckNewJS(requireContext())) {
                    requireView().findViewById<ImageView>(R.id.iv_news).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.tv_close).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_news).setOnClickListener {
                        context?.startActivity<WebActivity>("url" to "https://api.tutorial.example/novice-tutorial-play.html")
                    }
                    requireView().findViewById<Button>(R.id.tv_close).setOnClickListener {
                        // Writes newsJs = "1" to the "data" preferences with a synchronous commit,
                        // then rechecks CheckNewJS, so the banner hides only if that check now
                        // returns false.
                        val sp = context?.getSharedPreferences("data", Context.MODE_PRIVATE)
                        val editor = sp?.edit()
                        editor?.putString("newsJs", "1")
                        editor?.commit()

                        if (!Common.CheckNewJS(requireContext())) {
                            requireView().findViewById<ImageView>(R.id.iv_news).visibility = View.GONE
                            requireView().findViewById<Button>(R.id.tv_close).visibility = View.GONE
                        }
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_news).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.tv_close).visibility = View.GONE
                }
            }
            loader.loadProcessingTasks(tokenManager!!)

        } else {
            // Hiding stops the nav-tip animation. It starts again only when onListResult receives
            // a non-empty type 8 list.
            if (navTipsAnimation != null) {
                if (navTipsAnimation!!.isRunning)
                    navTipsAnimation!!.stop()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads processing tasks on every resume so the nav-tip reflects changes made in other
        // activities.
        loader.loadProcessingTasks(tokenManager!!)
    }

    private fun initSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.qq_blue)
            // The spinner shows from the start until onStatus or onFailure reports type 0, 1 or 2.
            isRefreshing = true
            setOnRefreshListener {
                presenter.loadRankList(tokenManager!!, city)
                presenter.loadBanner(tokenManager!!)
                // A refresh restarts paging from the first page.
                pageIndex = 0
                presenter.loadCityFeeds(tokenManager!!, "", pageIndex)
            }
        }
    }

    /**
     * Shows the error for every type. Only types 0, 1 and 2 stop the spinner.
     */
    override fun onFailure(type: Int, error: String) {
        showToast(error)
        if (type == 2) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
        if (type == 1) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
        if (type == 0) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
    }

    /**
     * Types 0, 1 and 2 stop the spinner and redraw the whole grid from the presenter's lists;
     * other types do nothing.
     */
    override fun onStatus(type: Int) {
        if (type == 2) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        if (type == 1) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
        if (type == 0) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only type 8 is handled: a non-empty list shows and animates the nav-tip, an empty list hides
     * it, and other types are ignored.
     */
    override fun onListResult(type: Int, result: List<Map<String, Any>>) {

        if (type == 8) {
            if (view?.findViewById<ImageView>(R.id.iv_navitips) != null) {
                if (result.isNotEmpty() && result.size > 0) {
                    // The icon's background must be an AnimationDrawable, or this cast throws
                    // ClassCastException.
                    navTipsAnimation = requireView().findViewById<ImageView>(R.id.iv_navitips).background as AnimationDrawable
                    navTipsAnimation!!.start()

                    // The debounced listener captures this result list, and a later type 8
                    // callback replaces it. Only the first entry is used.
                    requireView().findViewById<ImageView>(R.id.iv_navitips).setOnClickListener(object : DebouncedClickListener() {
                        override fun onDebouncedClick(view: View) {

                            val dataMap = result[0]
                            // Only entries of type "accompany" open a screen.
                            if (dataMap["type"].toString() == "accompany") {

                                val navigationMaps = dataMap["data"] as MutableMap<String, Any>
                                // is_master is compared through toString().toBoolean(), so only
                                // the text "true" in any letter case counts as true. A missing key
                                // opens nothing.
                                if (navigationMaps.containsKey("is_master") && navigationMaps["is_master"].toString().toBoolean()) {
                                    // position is read as longitude then latitude: "116.4,39.9"
                                    // gives adds[0] = 116.4 for longitude and adds[1] = 39.9 for
                                    // latitude. Both are written back into the map with user_id
                                    // copied from id before NaviTeamActivity opens with status 0.
                                    val adds = String.format("%s", navigationMaps["position"]).split(",")
                                    navigationMaps["user_id"] = navigationMaps["id"].toString()
                                    navigationMaps["latitude"] = adds[1].toDouble()
                                    navigationMaps["longitude"] = adds[0].toDouble()
                                    context?.startActivity<NaviTeamActivity>("map" to navigationMaps, "status" to 0)
                                } else if (navigationMaps.containsKey("is_master") && !navigationMaps["is_master"].toString().toBoolean()) {
                                    // A non-master opens WaitPartnerActivity with status 1 and the
                                    // map as received.
                                    context?.startActivity<WaitPartnerActivity>("status" to 1, "map" to navigationMaps)
                                }
                            }

                        }
                    })
                    requireView().findViewById<ImageView>(R.id.iv_navitips).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_navitips).visibility = View.GONE
                }
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only when request 0x400 returns with its first permission granted. The safe call
        // does nothing while listener is null.
        if (requestCode == 0x400 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener?.hideKeyboard()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
