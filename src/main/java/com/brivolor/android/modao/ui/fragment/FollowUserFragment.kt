/*
 * Shows a paged list of users in a RecyclerView, filled from UserPresenter's userItems. The status
 * argument picks the request: 0 asks for list "0", anything else asks for list "2" filtered by
 * key. onResume loads the current page, pull-to-refresh sets the page back to 0, and scrolling to
 * the end moves to the next page. The presenter answers with onComplete, which stops the spinner
 * and redraws the list, or with onCancel, which stops it and shows a toast. Follow toggles from
 * the adapter go to presenter.toggleFollow, and they need tokenManager to be non-null.
 */
package com.brivolor.android.modao.ui.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.FollowAdapter
import kotlinx.android.synthetic.main.base_recycle_view.*
import unnamed.AddressPickerListener
import unnamed.MessageView
import unnamed.UserPresenter

class FollowUserFragment(status:Int = 0,key:String = ""):BaseFragment(), MessageView {
    // Kept in the arguments, so the fragment the system builds again keeps its search.
    init { arguments = bundleOf("status" to status, "key" to key) }
    val status by lazy { requireArguments().getInt("status") }
    val key by lazy { requireArguments().getString("key").toString() }
    override fun getLayoutResId(): Int {
        return R.layout.base_recycle_view
    }

    /**
     * Zero-based page number shared by refresh, scroll paging and loadData, which sends it with
     * every request.
     */
    private var page:Int = 0

    fun setPage(page:Int){
        this.page = page
    }

    fun getPage():Int = page

    override fun initView() {
        //设置刷新控件样式
        initSwipeRefresh()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back reloads the page last reached rather than page 0.
        loadData()
    }

    private fun initRecyclerView() {
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // presenter is built lazily here on first use; the adapter is given
            // presenter.userItems.
            adapter = FollowAdapter(context,presenter.userItems)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // 在滚动停止时
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        val layoutManager = this@apply.layoutManager as LinearLayoutManager
                        // 滑到最后一项且不在首屏时加载下一页
                        if (layoutManager.findLastVisibleItemPosition() == presenter.userItems.size - 1 && layoutManager.findFirstVisibleItemPosition()!=0) {
                            setPage(getPage()+1)
                            loadData()
                        }
                    }
                }
            })
        }

        //设置子项的点击事件
        (recyclerView.adapter as FollowAdapter).listener = object: AddressPickerListener {
            override fun setItemStatus(position: Int,id:String,status:Boolean) {
                this@FollowUserFragment.presenter.toggleFollow(this@FollowUserFragment.tokenManager!!,position,id,status)
            }
        }
    }

    private fun loadData() {
        // Only status 0 omits key from the request.
        if(status == 0){
            this.presenter.loadFollowUser(this.tokenManager!!,"0",page)
        }else{
            this.presenter.loadFollowUser(this.tokenManager!!,"2",page,key)
        }
    }


    //初始化刷新控件
    private fun initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // The spinner shows until onComplete or onCancel clears it.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                setPage(0)
                this@FollowUserFragment.loadData()
            }
        })
    }

    override fun onComplete() {
        // The ?. skips the update if the synthetic view lookup gives null, as when a reply arrives
        // after the view is gone.
        swipeRefreshLayout?.let {
            it.isRefreshing = false
        }
        recyclerView?.let {
            it.adapter?.notifyDataSetChanged()
        }
    }

    override fun onCancel() {
        swipeRefreshLayout?.let {
            it.isRefreshing = false
        }
        showToast("数据加载失败")
    }

    val presenter: UserPresenter by lazy { UserPresenter(this) }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
