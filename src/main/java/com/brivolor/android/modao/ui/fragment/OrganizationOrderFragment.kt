/*
 * Shows one status's order list in a vertical RecyclerView with pull-to-refresh. The status string
 * goes from newInstance through the fragment arguments into every presenter.loadMockOrders call,
 * both from loadData and from a swipe. The adapter is bound to the presenter's items list. The
 * presenter reports back through onComplete, which redraws that list, or through onCancel, and
 * either one ends the refresh spinner.
 */
package com.brivolor.android.modao.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.LazyFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.OrganizationOrderAdapter
import unnamed.ExtendedResultCallback
import unnamed.MockOrderPresenter

class OrganizationOrderFragment : LazyFragment(), ExtendedResultCallback {

    companion object {
        fun newInstance(status: String): Fragment {
            return OrganizationOrderFragment().apply {
                val bundle = Bundle()
                bundle.putString("status", status)
                arguments = bundle

            }
        }
    }

    private val presenter by lazy {
        MockOrderPresenter(this)
    }
    private val status by lazy {
        // If the bundle lacks the key, status falls back to "0". requireArguments throws when the
        // fragment has no arguments at all.
        requireArguments().getString("status", "0")
    }

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun loadData() {
        presenter.loadMockOrders(status)
    }

    override fun initView() {
        recyclerView = curView.findViewById(R.id.recyclerView)
        swipeRefreshLayout = curView.findViewById(R.id.swipeRefreshLayout)
        setupRefresh()
        setUpList()
    }

    override fun getLayoutResId2(): Int = R.layout.base_recycle_view

    private fun setUpList() {
        recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter gets presenter.items, which is the list that onComplete asks it to
            // redraw after each load.
            adapter = OrganizationOrderAdapter(context, presenter.items)
        }
    }

    private fun setupRefresh() {
        swipeRefreshLayout?.apply {
            setColorSchemeResources(R.color.qq_blue)
            // The spinner is switched on before any data arrives and stays on until onComplete or
            // onCancel clears it.
            isRefreshing = true
            setOnRefreshListener {
                presenter.loadMockOrders(status)
            }
        }
    }

    override fun onComplete() {
        swipeRefreshLayout?.isRefreshing = false
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun onCancel() {
        swipeRefreshLayout?.isRefreshing = false
        showToast("数据加载失败")
    }
}
