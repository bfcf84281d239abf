/*
 * Runs a keyword search for users and lists the results, and the list's item listener passes a
 * user id to the presenter's follow call. Pressing enter or search hands the trimmed text to the
 * presenter, which answers through the MessageView callbacks: onComplete redraws the list,
 * onFailure and onMapResult react only to type 13, and onCancel shows a load-failure toast. Views
 * are looked up through a small id cache built on first use.
 */
package com.brivolor.android.modao.ui.activity

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.UserAdapter

import unnamed.AddressPickerListener
import unnamed.MessageView
import unnamed.UserPresenter
import unnamed.ViewIds

class UserSearchActivity : BaseActivity(), MessageView {
    val presenter: UserPresenter by lazy { UserPresenter(this) }

    override fun getLayoutId(): Int = R.layout.activity_navi_address

    override fun initView() {
        super.initView()
        (findViewCached(ViewIds.tv_address) as EditText).setHint("请输入用户关键词")
        (findViewCached(ViewIds.recyclerView) as RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter holds the presenter's own searchList, so later results only need a
            // notifyDataSetChanged rather than new data.
            adapter = UserAdapter(context, presenter.searchList)
        }
        (findViewCached(ViewIds.tv_search) as TextView).setOnClickListener { finish() }
        // Search on the enter or search key
        (findViewCached(ViewIds.tv_address) as EditText).setOnKeyListener { v, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) && event.action == KeyEvent.ACTION_DOWN) {
                // Only the key-down event searches, so one press starts one search and not two.
                val addressName = (findViewCached(ViewIds.tv_address) as EditText).text.trim().toString()
                hideKeyboard()
                // prefs!! throws if prefs is null when the key is pressed.
                presenter.searchUsers(prefs!!,addressName)
            }
            // Returning false leaves the key unconsumed, so the EditText still handles it.
            return@setOnKeyListener false
        }
        ((findViewCached(ViewIds.recyclerView) as RecyclerView).adapter as UserAdapter).itemClickListener = object :AddressPickerListener{
            override fun onErrorCode(id: String) {
                presenter.followUser(prefs!!,id)
            }
        }
    }

    override fun onComplete() {
        (findViewCached(ViewIds.recyclerView) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onCancel() {
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }

    override fun onFailure(type: Int, msg: String) {
        // Failures of any other type are ignored silently.
        if (type == 13) {
            // The toast goes through runOnUiThread, so it can show whichever thread calls
            // onFailure.
            runOnUiThread {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        when(type){
            13->{
                finish()
            }
        }

    }

    // Looks up a view once and caches it by id
    fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var ret = viewCache!!.get(resId)
        // A missing view is cached as null and still counts as a miss, so its lookup repeats on
        // every call.
        if (ret == null) {
            ret = findViewById(resId)
            viewCache!!.put(resId, ret)
        }
        return ret
    }

    var viewCache: HashMap<Int, View?>? = null

}
