/*
 * Shows a two-column staggered grid of feeds for one status and city, with pull-to-refresh.
 * newInstance stores both values in the arguments. initData sets up the spinner and the adapter,
 * then asks FeedPresenter for the first load, and a swipe repeats the same request. Which
 * presenter list backs the adapter depends on status. The presenter reports back through onStatus
 * or onFailure with a request type, and the fragment checks it against a fixed set of types to
 * stop the spinner and, on success, redraw.
 */
package com.brivolor.android.modao.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.IndexListAdapter
import unnamed.FeedPresenter
import unnamed.ResultCallback2

class SameCityFragment : BaseFragment(), ResultCallback2 {
    private var adapter: IndexListAdapter? = null

    private val presenter by lazy {
        FeedPresenter(this)
    }
    private val status by lazy {
        // arguments!! throws if the fragment was created without a bundle. A missing key gives
        // status 0, which matches no adapter branch.
        arguments!!.getInt("status", 0)
    }
    private val city by lazy {
        arguments!!.getString("city")
    }

    override fun getLayoutResId(): Int {
        return R.layout.base_recycle_view
    }


    override fun initData() {
        // setupRefresh and setupAdapter both call requireView, so initData must run after the
        // layout is inflated. The spinner is switched on before the request starts.
        setupRefresh()
        setupAdapter()
        // tokenManager and city must be non-null here; a missing value throws before any request is
        // made.
        presenter.loadFeedsByStatus(tokenManager!!, status.toString(), city!!, 0)
    }

    private fun setupAdapter() {
        // Each status binds the adapter to a different presenter list; for example, newInstance(5,
        // city) shows hotItems. Any other value, including 3, leaves adapter null, so the grid has
        // nothing to show.
        when (status) {
            1 -> adapter = IndexListAdapter(requireContext(), presenter.newFeeds)
            2 -> adapter = IndexListAdapter(requireContext(), presenter.hotFeeds)
            4 -> adapter = IndexListAdapter(requireContext(), presenter.newItems)
            5 -> adapter = IndexListAdapter(requireContext(), presenter.hotItems)
            6 -> adapter = IndexListAdapter(requireContext(), presenter.recommendItems)
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        // A span count of 2 with VERTICAL orientation lays items out in two columns whose item
        // heights may differ.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = adapter
    }

    private fun setupRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.qq_blue)
            isRefreshing = true
            setOnRefreshListener {
                // A swipe sends the same arguments as initData, including the trailing 0.
                presenter.loadFeedsByStatus(tokenManager!!, status.toString(), city!!, 0)
            }
        }
    }

    // Finishing one of these request types ends the refresh and redraws the list
    override fun onStatus(type: Int) {
        // Each branch looks the views up again through view, which is null once the fragment's
        // view is destroyed, so a late callback does nothing instead of throwing.
        if (type == 5) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                // Redraws whichever adapter the grid holds, which is the one built in setupAdapter
                // over a presenter list.
                adapter?.apply {
                    notifyDataSetChanged()
                }
            }
        }
        if (type == 6) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                adapter?.apply {
                    notifyDataSetChanged()
                }
            }
        }
        if (type == 14) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                adapter?.apply {
                    notifyDataSetChanged()
                }
            }
        }
        if (type == 13) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                adapter?.apply {
                    notifyDataSetChanged()
                }
            }
        }
        if (type == 18) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                adapter?.apply {
                    notifyDataSetChanged()
                }
            }
        }
    }
    override fun onFailure(type: Int, msg: String) {
        // The message is shown for every failure type. The spinner below is stopped only for types
        // 5, 6, 13, 14 and 18, so a failure of any other type leaves it spinning.
        showToast(msg)
        if (type == 5) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
        }
        if (type == 6) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
        }
        if (type == 14) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
        }
        if (type == 13) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
        }
        if (type == 18) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                isRefreshing = false
            }
        }
    }

    companion object {
        fun newInstance(status: Int, city: String): Fragment {
            val fragment = SameCityFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            bundle.putString("city", city)
            fragment.arguments = bundle
            return fragment
        }
    }
}
