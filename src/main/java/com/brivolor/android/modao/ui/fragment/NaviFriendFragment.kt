/*
 * Shows a pull-to-refresh list of navigation partners, filtered by the status passed to
 * newInstance. initView sets up the refresh layout and the list, then asks the presenter to load
 * data for the current location. Results come back through the ResultListener callbacks:
 * onComplete and onFailure stop the spinner and redraw the adapter. onMapResult opens
 * WaitNaviActivity for type 5 and then reloads the list.
 */
package com.brivolor.android.modao.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.NaviFriendAdapter
import com.brivolor.android.modao.ui.activity.WaitNaviActivity
import org.jetbrains.anko.startActivity
import unnamed.AddressPickerListener
import unnamed.AlertDialogBuilder
import unnamed.NavigationPresenter
import unnamed.ResultListener
import unnamed.ViewIds

class NaviFriendFragment : BaseFragment(), ResultListener {

    /**
     * Created on first use; requireContext throws if the fragment is not attached by then.
     */
    val presenter: NavigationPresenter by lazy {
        NavigationPresenter(this, requireContext())
    }

    /**
     * Read from the arguments bundle that newInstance fills, falling back to 0 if the key is
     * missing; it is sent as text, so 2 becomes "2".
     */
    val status: Int by lazy {
        requireArguments().getInt("status", 0)
    }

    override fun getLayoutResId() = R.layout.base_recycle_view

    /**
     * A result of any type triggers a reload; only type 5 also opens WaitNaviActivity with the
     * result map.
     */
    override fun onMapResult(type: Int, map: Map<String, Any>) {
        if (type == 5) {
            context?.startActivity<WaitNaviActivity>("map" to map)
        }

        // 重新加载数据
        val site = com.brivolor.android.modao.util.Common.getLocationPair(requireContext())
        presenter.loadNaviFriends(tokenManager!!, status.toString(), site)
    }

    override fun initView() {
        setupSwipeRefresh()
        setupRecyclerView()

        // 加载数据
        val site = com.brivolor.android.modao.util.Common.getLocationPair(requireContext())
        presenter.loadNaviFriends(tokenManager!!, status.toString(), site)
    }

    fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter receives the presenter's savedList reference, so later callbacks only
            // call notifyDataSetChanged instead of passing new data.
            val savedList = presenter.savedList
            adapter = NaviFriendAdapter(context, savedList)
        }

        // The cast only holds because the adapter was set just above, so this must run after that
        // block.
        val adapter = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        (adapter.adapter as NaviFriendAdapter).listener = object : AddressPickerListener {
            // An item status of "0" sends an apply request, while "1" asks whether to agree or
            // refuse. Any other value does nothing.
            override fun showPrompt(id: String, status: String) {
                when (status) {
                    "0" -> presenter.applyAccompany(tokenManager!!, id)
                    "1" -> {
                        val dialog = AlertDialogBuilder(context)
                        dialog.builder()
                        dialog.setTitle("温馨提醒")
                        dialog.setMessage("是否同意该用户的组队申请")
                        dialog.setPositiveButton("同意组队", View.OnClickListener {
                            presenter.updateStatus(tokenManager!!, id, "agree")
                        })
                        dialog.setNegativeButton("拒绝组队", View.OnClickListener {
                            presenter.updateStatus(tokenManager!!, id, "refusal")
                        })
                        dialog.show()
                    }
                }
            }
        }
    }

    fun setupSwipeRefresh() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.qq_blue)
            // Turned on before the first load in initView, so the spinner shows until onComplete
            // or onFailure turns it off.
            isRefreshing = true
            setOnRefreshListener {
                val site = com.brivolor.android.modao.util.Common.getLocationPair(requireContext())
                presenter.loadNaviFriends(tokenManager!!, status.toString(), site)
            }
        }
    }

    /**
     * Uses view?. because the callback may arrive after the view is destroyed; in that case
     * nothing happens.
     */
    override fun onComplete() {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            ?.isRefreshing = false
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)
            ?.adapter?.notifyDataSetChanged()
    }

    override fun onFailure(type: Int, msg: String) {
        showToast(msg)
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            ?.isRefreshing = false
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)
            ?.adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Use this instead of the constructor, or status falls back to 0.
         */
        fun newInstance(status: Int): Fragment {
            return NaviFriendFragment().apply {
                arguments = Bundle().apply { putInt("status", status) }
            }
        }
    }
}
