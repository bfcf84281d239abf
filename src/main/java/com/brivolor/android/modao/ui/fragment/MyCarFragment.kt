/*
 * Shows a pull-to-refresh list of cars loaded through MyCarPresenter. A userId of 0 loads the
 * plain car list with adapter mode 1. Any other id loads that user's cars with photos, using mode
 * 3. Results come back through onComplete and onCancel, which stop the spinner and either redraw
 * the list or show a failure toast.
 */
package com.brivolor.android.modao.ui.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyCarAdapter
import unnamed.MyCarPresenter
import unnamed.ResultView2
import unnamed.ViewIds

class MyCarFragment(userId: Int=0): BaseFragment() ,ResultView2{
    // Kept in the arguments, so the fragment the system builds again shows the same user's cars.
    init { arguments = bundleOf("userId" to userId) }
    /**
     * Lazy, so the id is read from the arguments on first use. Here 0 selects the plain list, and
     * any other value is passed to loadCarWithPhotos as a string.
     */
    val userId by lazy { requireArguments().getInt("userId") }
    val presenter: MyCarPresenter by lazy { MyCarPresenter(this) }
    private var adapter: MyCarAdapter? = null
    
    override fun getLayoutResId() = R.layout.base_recycle_view
    
    override fun initView() {
        // The spinner is turned on before the first load starts, so it shows until a callback
        // turns it off.
        setupSwipeRefresh()
        setupRecyclerView()
        if(userId==0)
            presenter.loadCarList(tokenManager!!)
        else
            presenter.loadCarWithPhotos(tokenManager!!,userId.toString())
    }

    
    fun setupRecyclerView() {
        // The list given to the adapter must match the loader chosen in initView and on refresh,
        // or the redraw shows the wrong list.
        adapter = if (userId == 0) {
            MyCarAdapter(requireContext(), presenter.carItems,1)
        } else {
            MyCarAdapter(requireContext(), presenter.carItemsWithPhotos,3)
        }
        
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyCarFragment.adapter
        }
    }
    
    fun setupSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.qq_blue)
            isRefreshing = true
            setOnRefreshListener {
                if (userId == 0) {
                    presenter.loadCarList(tokenManager!!)
                } else {
                    presenter.loadCarWithPhotos(tokenManager!!,userId.toString())
                }
            }
        }
    }
    
    override fun onComplete() {
        // Uses view? because the callback may arrive after the view is gone, in which case the
        // step is skipped.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
        // Redraws the whole list from the presenter list the adapter was given.
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.notifyDataSetChanged()
    }
    
    override fun onCancel() {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
        showToast("数据加载失败")
    }
}
