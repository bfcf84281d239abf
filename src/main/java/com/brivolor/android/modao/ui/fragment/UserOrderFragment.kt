package com.brivolor.android.modao.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.LazyFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.UserOrderAdapter
import unnamed.ExtendedResultCallback
import unnamed.MockOrderPresenter

class UserOrderFragment : LazyFragment(), ExtendedResultCallback {

    var recyclerView: RecyclerView? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var cache: HashMap<*, *>? = null

    /**
     * Read once on first access; falls back to "0" when the arguments have no "status" key, and
     * requireArguments() throws if no arguments were set, which newInstance prevents.
     */
    val status by lazy {
        requireArguments().getString("status", "0")
    }
    /**
     * The presenter gets this fragment as its callback, so its results come back through
     * onComplete or onCancel.
     */
    val presenter: MockOrderPresenter by lazy {
        MockOrderPresenter(this)
    }

    override fun loadData() {
        presenter.loadMockOrders(status)
    }

    override fun getLayoutResId2(): Int = R.layout.base_recycle_view

    fun setupRecyclerView() {

        recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter holds the presenter's items list itself, so new data shows only if the
            // presenter updates that same list before calling onComplete.
            adapter = UserOrderAdapter(context, presenter.items)
        }
    }


    fun setupSwipeRefresh() {
        // The receiver is nullable, so every call uses this?, and nothing happens if the layout
        // has no swipeRefreshLayout.
        swipeRefreshLayout.apply {
            this?.setColorSchemeResources(R.color.qq_blue)
            // The spinner stays on until onComplete or onCancel turns it off.
            this?.isRefreshing = true
            this?.setOnRefreshListener {
                presenter.loadMockOrders(status)
            }
        }
    }

    override fun initView() {
        // The views must be looked up before the setup calls, because both setup methods do
        // nothing while their field is null.
        recyclerView = curView.findViewById(R.id.recyclerView)
        swipeRefreshLayout = curView.findViewById(R.id.swipeRefreshLayout)

        setupSwipeRefresh()
        setupRecyclerView()

    }

    // ---- Presenter 回调 ----
    override fun onComplete() {
        swipeRefreshLayout?.isRefreshing = false
        // The whole list is redrawn, because the callback does not say which rows changed.
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onCancel() {
        swipeRefreshLayout?.isRefreshing = false
        showToast("数据加载失败")
    }

    override fun clearViewCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        /**
         * @param status 外部传入的参数
         */
        fun newInstance(status: String): Fragment {
            val fragment = UserOrderFragment()
            val bundle = Bundle()
            bundle.putString("status", status)
            // Keeping status in the arguments lets the lazy status read it back, including after
            // the system recreates the fragment.
            fragment.arguments = bundle
            return fragment
        }
    }
}
