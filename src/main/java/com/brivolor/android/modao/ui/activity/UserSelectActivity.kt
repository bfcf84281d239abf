/*
 * Shows the user's friends as a checkable list and returns the picked ones to the caller as an
 * id-to-name map. initView starts a load through the presenter, and the presenter answers through
 * onComplete or onFailure. Pull-to-refresh repeats the same load. Check events from the adapter
 * keep selectedUsers current, and the confirm button hands that map back with RESULT_OK.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ContactsAdapter

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_users.*

import unnamed.AddressPickerListener
import unnamed.FriendListPresenter
import unnamed.FriendListView
import unnamed.UserItem

class UserSelectActivity : BaseActivity(), FriendListView {
    val presenter: FriendListPresenter by lazy { FriendListPresenter(this) }
    /**
     * Keyed by user id, with the display name as the value, so each user appears at most once.
     */
    var selectedUsers = mutableMapOf<String, String>()

    /**
     * Holds ids wrapped in commas, like ",3,9,". The bare "," value means no ids are excluded.
     */
    var separator = ","
    override fun getLayoutId(): Int {
        return R.layout.activity_users
    }

    override fun initView() {
        headerTitle.text = getString(R.string.select_user)
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.text = getString(R.string.confirm)
        tv_right.visibility = View.VISIBLE
        setupRefresh()
        setupRecyclerView()
        presenter.loadFriends(prefs!!)
        tv_right.setOnClickListener {
            // Writes into the intent that launched this activity and returns that same intent as
            // the result.
            intent.putExtra("map", selectedUsers as Serializable)
            setResult(Activity.RESULT_OK,intent)
            finish()
            finish()
        }
    }

    fun setupRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = ContactsAdapter(recyclerView.context, 1, presenter.friends)
        (recyclerView.adapter as ContactsAdapter).listener = object : AddressPickerListener {
            override fun updateName(id: String, name: String, isChecked: Boolean) {
                // An uncheck only removes the entry. A check removes and then re-adds it, so
                // checking id 7 twice still leaves one entry.
                if (selectedUsers.containsKey(id)) {
                    selectedUsers.remove(id)
                }
                if (isChecked) {
                    selectedUsers.put(id, name)
                }
            }
        }
    }

    fun setupRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // The spinner is on from the start because loadFriends runs in initView. onComplete and
        // onFailure turn it off.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            presenter.loadFriends(prefs!!)
        }

    }


    override fun onComplete() {
        var copyUserContact = mutableListOf<UserItem>()

        // Keep only users whose id is not already listed in the separator string
        presenter.friends.forEachIndexed { _, it ->
            if (separator != ",") {
                // With separator ",3,9,", a friend with id 9 matches ",9," and is dropped. A
                // friend with id 19 is kept, since ",19," is not found.
                if (!separator.contains("," + it.id + ",")) {
                    copyUserContact.add(it)
                }
            } else {
                copyUserContact.add(it)
            }
        }


        // This is the same list object that setupRecyclerView passed to the adapter. It is
        // refilled in place rather than reassigned.
        presenter.friends.clear()
        copyUserContact.forEachIndexed { _, it ->
            presenter.friends.add(it)
        }

        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onFailure(type: Int, msg: String) {
        swipeRefreshLayout.isRefreshing = false
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }

}
