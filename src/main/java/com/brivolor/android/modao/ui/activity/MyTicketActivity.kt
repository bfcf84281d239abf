/*
 * Lists the user's coupons as tickets: status 0, the default, shows current tickets with a link to
 * history, and status 1 shows history. Setup turns on the refresh spinner, binds the adapter to
 * presenter.items, then calls loadCoupons. onComplete and onCancel both stop the spinner;
 * onComplete redraws the list and onCancel shows a toast.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyTicketAdapter
import kotlinx.android.synthetic.main.activity_mytickets.*
import org.jetbrains.anko.startActivity
import unnamed.CouponPresenter
import unnamed.ResultCallback3

class MyTicketActivity() : BaseActivity(), ResultCallback3 {

    /**
     * A missing extra reads as 0, so launching without "status" opens the current-ticket view.
     */
    val status by lazy { intent.getIntExtra("status", 0) }
    val presenter by lazy { CouponPresenter(this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_mytickets
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        if (status == 0) {
            headerTitle.setText(getText(R.string.my_ticket))
            tv_history.visibility = View.VISIBLE
        } else {
            headerTitle.setText(getText(R.string.history_ticket))
            tv_history.visibility = View.GONE
        }

        tv_history.setOnClickListener {
            // Opens a new copy of this screen in history mode instead of swapping the data in
            // place.
            startActivity<MyTicketActivity>("status" to 1)
        }
        initSwipeRefresh()
        // Runs before loadCoupons, so the adapter already wraps presenter.items when onComplete
        // calls notifyDataSetChanged.
        initRecyclerView()
        presenter.loadCoupons()
    }

    fun initRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = MyTicketAdapter(recyclerView.context, status, presenter.items)
    }

    fun initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            presenter.loadCoupons()
        }
    }

    override fun onComplete() {
        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onCancel() {
        swipeRefreshLayout.isRefreshing = false
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }
}
