/*
 * Shows a two-column staggered feed of recommended items that a FeedPresenter loads page by page,
 * with this fragment acting as the presenter's callback. Pull-to-refresh resets to page zero, and
 * an idle stop at the last item after a downward scroll loads the next page. onStatus and
 * onFailure with type 11 clear the refresh spinner, and a success also tells the adapter to redraw
 * from presenter.feeds. A news banner follows Common.CheckNewJS, and the adapter's nearby entry
 * opens SameCityActivity, from API 23 only once coarse location permission is held or granted.
 */
package com.brivolor.android.modao.ui.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.FindListAdapter
import com.brivolor.android.modao.ui.activity.SameCityActivity
import com.brivolor.android.modao.ui.activity.WebActivity
import com.brivolor.android.modao.ui.dialog.IndexDialogActivity
import com.brivolor.android.modao.util.Common
import org.jetbrains.anko.startActivity
import unnamed.AlertDialogBuilder
import unnamed.FeedPresenter
import unnamed.NearbyListener
import unnamed.ResultCallback2

class FindFragment : BaseFragment(), ResultCallback2 {
    /**
     * Zero-based page index passed to every load; refresh sets it to 0 and reaching the end adds
     * one before loading.
     */
    private var page = 0
    /**
     * Built on first access, which is the initial load in initView, with this fragment receiving
     * its results.
     */
    private val presenter by lazy { FeedPresenter(this) }

    override fun getLayoutResId(): Int = R.layout.base_recycle_topic_view

    override fun initView() {
        // Swipe refresh is set up first so its spinner is already showing when the first load
        // starts; onStatus or onFailure clears it.
        initSwipeRefresh()
        initRecyclerView()
        // tokenManager!! throws if tokenManager is null.
        presenter.loadRecommendFeeds(tokenManager!!, "", page)
        requireView().findViewById<ImageView>(R.id.iv_dialog).setOnClickListener {
            context?.startActivity<IndexDialogActivity>()
        }
        // onHiddenChanged only fires when visibility later changes, so calling it here sets the
        // banner state for the first display.
        onHiddenChanged(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The context check lets requireContext and requireView below run without throwing once
        // the fragment is detached.
        if (!hidden && context != null) {
            if (Common.CheckNewJS(requireContext())) {
                requireView().findViewById<ImageView>(R.id.iv_news).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.tv_close).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_news).setOnClickListener {
                    context?.startActivity<WebActivity>("url" to "https://api.app.example/novice-tutorial-play.html")
                }
                // commit writes the "newsJs" flag before CheckNewJS is asked again, and the banner
                // is hidden only if that check now returns false.
                requireView().findViewById<Button>(R.id.tv_close).setOnClickListener {
                    val shares = context?.getSharedPreferences("data", Context.MODE_PRIVATE)
                    val editor = shares?.edit()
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
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.setHasFixedSize(true)
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // The adapter receives presenter.feeds once and is never replaced, so onStatus
            // only notifies it of changes.
            it.adapter = FindListAdapter(it.context, presenter.feeds)
            // Loading is driven by scroll state rather than by each scroll step, so one load
            // starts per stop at the end of the list.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var scrollingDown = false
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = it.layoutManager as StaggeredGridLayoutManager
                        val lastVisibleItems = IntArray(layoutManager.spanCount)
                        layoutManager.findLastVisibleItemPositions(lastVisibleItems)
                        val lastVisiblePos = Common.getMaxElem(lastVisibleItems)
                        val totalItemCount = layoutManager.itemCount
                        // Example: spanCount 2, last visible positions [18, 19], maximum 19,
                        // itemCount 20, so 19 == 20 - 1; with the last dy positive, page goes to
                        // the next value and a load starts. An upward scroll that stops at the end
                        // starts no load.
                        if (lastVisiblePos == totalItemCount - 1 && scrollingDown) {
                            page++
                            presenter.loadRecommendFeeds(tokenManager!!, "", page)
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Pull-to-refresh stays enabled only while the list is empty or its first
                    // attached child's top is not above the list's top edge, so a downward pull
                    // mid-list scrolls instead of refreshing.
                    val firstVisiblePosition = if (recyclerView.childCount == 0) true
                    else recyclerView.getChildAt(0).top >= 0
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled =
                        firstVisiblePosition
                    scrollingDown = dy > 0
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            (it.adapter as FindListAdapter).listener = object : NearbyListener {
                override fun onNearbyClick() {
                    // Runtime permissions start at API 23, so older devices open the activity
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        checkLocationPermission()
                    else
                        context?.startActivity<SameCityActivity>()
                }
            }
        }

    }

    private fun initSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).let {
            it.setColorSchemeResources(R.color.qq_blue)
            it.isRefreshing = true
            it.setOnRefreshListener {
                page = 0
                presenter.loadRecommendFeeds(tokenManager!!, "", page)
            }
        }
    }

    /**
     * Only type 11 is handled; any other status type is ignored.
     */
    override fun onStatus(type: Int) {
        if (11 == type) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                false
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onFailure(type: Int, msg: String) {
        // Every failure shows its message, but only type 11 stops the refresh spinner.
        showToast(msg)
        if (11 == type)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing =
                false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which maps to ACCESS_COARSE_LOCATION, the first entry
        // in requestLocationPermissions; the request code is not compared.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            context?.startActivity<SameCityActivity>()
    }

    /**
     * 6.0以上，需要动态获取定位权限
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun checkLocationPermission() {
        // Only coarse location is checked: if granted the activity opens, if a rationale is due a
        // dialog comes first, and otherwise the request is made at once.
        val premission = Manifest.permission.ACCESS_COARSE_LOCATION
        val checkSelfPermission = ContextCompat.checkSelfPermission(requireContext(), premission)
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED)
            context?.startActivity<SameCityActivity>()
        // 弹出对话框提示用户开启定位权限
        else if (ActivityCompat.shouldShowRequestPermissionRationale(
                requireActivity(),
                premission
            )
        ) {
            AlertDialogBuilder(context).apply {
                builder()
                setTitle("温馨提醒")
                setMessage("您还未开启手机定位权限，无法获取当前位置，请开启手机定位权限")
                setPositiveButton("确定", View.OnClickListener {
                    // The qualified call reaches the fragment's method from inside the builder's
                    // apply block.
                    this@FindFragment.requestLocationPermissions()
                })
                setNegativeButton("取消", CancelClickListener)
                show()
            }
        } else
            requestLocationPermissions()
    }

    /**
     * Empty handler for the cancel button, so cancelling makes no permission request.
     */
    private object CancelClickListener : View.OnClickListener {
        override fun onClick(it: View) {

        }
    }

    /**
     * 6.0以上，申请定位、存储及电话状态权限
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestLocationPermissions() {
        // All five permissions go out in one request with code 1; the answer arrives in
        // onRequestPermissionsResult.
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ), 1
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
