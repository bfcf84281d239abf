/*
 * Shows a pull-to-refresh list of collected trips, fed by a presenter that calls back into this
 * fragment as its view. initView turns the spinner on, binds the adapter to the presenter's trips
 * list, then starts the first load, and each pull repeats that load. Results arrive through
 * onStatus, which stops the spinner and redraws the list, or through onFailure, which shows the
 * message and stops the spinner.
 */
package com.brivolor.android.modao.ui.fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.TripListAdapter

import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.ViewIds

class TripColloctFragment : BaseFragment(), FriendView {

    override fun getLayoutResId(): Int {
        return R.layout.base_recycle_view
    }

    companion object Factory {
        fun newInstance(): Fragment {
            return TripColloctFragment()
        }
    }

    /**
     * Always 0, so the first load and every pull-to-refresh request the same type.
     */
    fun getCurrentType() = 0
    /**
     * The first access is in setupRecyclerView, so the adapter and all later loads use this one
     * presenter.
     */
    val presenter : FeedPresenter2 by lazy { FeedPresenter2(this) }


    override fun initView() {
        setupSwipeRefresh()
        setupRecyclerView()
        // Runs after both setups, so the spinner is already on and the adapter attached when
        // results arrive; throws if tokenManager is null.
        presenter.loadCollectedFleets(tokenManager!!,getCurrentType())
    }

    fun setupRecyclerView(){
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter gets presenter.trips once; onStatus passes no new data and only calls
        // notifyDataSetChanged, so results appear only if the presenter fills this same list.
        recyclerView.adapter =TripListAdapter(recyclerView.context,presenter.trips)



    }

    fun setupSwipeRefresh(){
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)

        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // 初始加载时显示刷新指示器
        swipeRefreshLayout.isRefreshing = true
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener {
            // 按当前类型重新加载数据
            presenter.loadCollectedFleets(tokenManager!!,getCurrentType())

        }
    }

    override fun onStatus(type: Int) {
        // Only type 28 ends the refresh; other status types leave the spinner running.
        if (type == 28){
            // 停止刷新动画
            view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false

            // 更新适配器数据
            view?.findViewById<RecyclerView>(ViewIds.recyclerView)
                ?.adapter?.notifyDataSetChanged()

        }

    }

    override fun onFailure(type: Int, msg: String) {
        showToast(msg)
        // 确保失败时也停止刷新动画
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
    }





}
