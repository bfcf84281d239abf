/*
 * Shows a list of users passed in through the intent, with a follow toggle on each row. loadUsers
 * turns the serialized maps into UserItem objects in userItems, which is the same list the
 * FollowAdapter renders. onUsersLoaded then stops the refresh spinner and redraws the list. Follow
 * taps go from the adapter's listener to UserListPresenter, and this activity implements the
 * UserListView callbacks.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.FollowAdapter
import com.brivolor.android.modao.util.Common

import unnamed.AddressPickerListener
import unnamed.UserItem
import unnamed.UserListPresenter
import unnamed.UserListView

class TripUserActivity : BaseActivity(), UserListView {

    val presenter by lazy { UserListPresenter(this) }
    val users by lazy {
        // Read once on first access; the extra must be a list of maps, otherwise the cast throws.
        intent.getSerializableExtra("users") as MutableList<MutableMap<String, Any>>
    }
    /**
     * Shared by reference with the adapter, so rows appear only after items are added here and the
     * adapter is notified.
     */
    var userItems = mutableListOf<UserItem>()

    override fun getLayoutId() = R.layout.base_head_recycle_view

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val headerTitle = findViewById<TextView>(R.id.headerTitle)
        headerTitle.text = getString(R.string.team_user_list)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setHasFixedSize(true) // 设置固定大小

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context) // 也可以使用GridLayoutManager, StaggeredGridLayoutManager等
        recyclerView.adapter = FollowAdapter(recyclerView.context, userItems)
        (findViewById<RecyclerView>(R.id.recyclerView).adapter as FollowAdapter).listener = object : AddressPickerListener {
            override fun setItemStatus(position: Int, userid: String, followed: Boolean) {
                // Passes the row position, user id and current follow state from the adapter to
                // the presenter.
                presenter.toggleFollow(prefs!!, position, userid, followed)
            }
        }

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        swipeRefreshLayout.isRefreshing = true
        // A pull only clears the spinner and redraws the existing items; the list is not rebuilt
        // from the extra.
        swipeRefreshLayout.setOnRefreshListener {
            onUsersLoaded()
        }
        // Runs after the adapter is attached, so onUsersLoaded can notify it and end the refresh
        // started above.
        loadUsers()
    }

    /**
     * Appends without clearing, so a second call would add each user again.
     */
    fun loadUsers() {
        for (login in users) {
            // For example "true" or "TRUE" gives 1, while "false", a missing key (stringified as
            // "null") or any other text gives 0.
            val hasFollower = login["has_follower"].toString().toBoolean().let {
                if (it) 1 else 0
            }
            // id and sex must be numeric strings, since toInt throws otherwise.
            val userItem = UserItem(
                login["id"].toString().toInt(),
                login["name"].toString(),
                Common.getShowCar(login["show_car"].toString()),
                login["sex"].toString().toInt(),
                login["avatar"].toString(),
                hasFollower
            )
            userItems.add(userItem)
        }
        onUsersLoaded()
    }


    override fun onUsersLoaded() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.isRefreshing = false
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Stops the spinner and shows a fixed failure message; userItems is left as it was.
     */
    override fun onLoadFailed() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.isRefreshing = false
        val messagedata = "数据加载失败"
        Toast.makeText(this, messagedata, Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

}
