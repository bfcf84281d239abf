/*
 * Shows a list of users under a header with a search box, titled as follows or fans depending on
 * the launch extra. The presenter loads data using the current status, page and keyword. It then
 * calls back onUsersLoaded or onLoadFailed, which stop the refresh spinner. Searching resets the
 * page to 0 and reloads. Follow toggles on a row go to the presenter.
 */
package com.brivolor.android.modao.ui.activity

import android.view.KeyEvent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.FollowAdapter
import com.brivolor.android.modao.util.LogUtil
import kotlinx.android.synthetic.main.activity_hearder_search_recy.*
import unnamed.AddressPickerListener
import unnamed.UserListPresenter
import unnamed.UserListView

class MyFollowActivity : BaseActivity(), UserListView {
    /**
     * "0" selects the follow title, and any other value, including a missing extra, selects fans.
     * The same value is passed to every load.
     */
    val status by lazy { intent.getStringExtra("status") }

    val presenter by lazy { UserListPresenter(this) }

    var page = 0
    var keyword = ""

    override fun getLayoutId() = R.layout.activity_hearder_search_recy

    override fun initView() {

        if ("0" == status) {
            headerTitle.text = getString(R.string.my_follow)
        } else {
            headerTitle.text = getString(R.string.my_fans)
        }
        iv_back.setOnClickListener { finish() }

        // Refresh setup runs before the first load so the spinner is already showing; onUsersLoaded or
        // onLoadFailed clears it.
        initSwipeRefresh()
        initRecyclerView()
        presenter.loadUsers(prefs!!, status, page, keyword)
        et_keyword.setOnKeyListener { _, keyCode, event ->
            // Enter or search key starts a new search
            if ((KeyEvent.KEYCODE_ENTER == keyCode || 84 == keyCode) && event.action == KeyEvent.ACTION_DOWN) {
                // The keyword is trimmed and then kept, so later pull-to-refresh loads reuse it.
                keyword = et_keyword.text!!.trim().toString()
                LogUtil.e("$keyword serach")
                hideKeyboard()
                page = 0
                presenter.loadUsers(prefs!!, status, page, keyword)
            }
            // Returning false leaves the key event unconsumed, so default handling still runs.
            false
        }
    }

    private fun initRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter is built over presenter.users. onUsersLoaded only calls
        // notifyDataSetChanged, so redraws depend on that list.
        recyclerView.adapter = FollowAdapter(recyclerView.context, presenter.users)
        (recyclerView.adapter as FollowAdapter).listener = object : AddressPickerListener {
            override fun setItemStatus(position: Int, id: String, status: Boolean) {
                // Passes the row position, user id and new follow state to the presenter.
                presenter.toggleFollow(prefs!!, position, id, status)
            }
        }
    }

    private fun initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            // Reloads with the current page and keyword without resetting either.
            presenter.loadUsers(prefs!!, status, page, keyword)
        }

    }

    override fun onUsersLoaded() {
        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onLoadFailed() {
        swipeRefreshLayout.isRefreshing = false
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }


}
