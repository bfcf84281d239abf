/*
 * Searches one conversation's chat messages, named by the "username" extra, for the keyword typed
 * in the input box and lists the matches. The same search call runs on start, on pull-to-refresh
 * and on the Enter or Search key, each time with the trimmed keyword and 3000. The list adapter is
 * bound to presenter.searchResults. showLoading, from ListStateView, redraws the list and stops
 * the refresh spinner.
 */
package com.brivolor.android.modao.ui.activity

import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MeeageListAdapter

import unnamed.ChatMessageManager
import unnamed.ListStateView
import unnamed.ViewIds

/**
 * 聊天内容搜索界面
 */
class ChatSearchActivity : BaseActivity(), ListStateView {

    /**
     * Built lazily with this activity passed in; its searchResults list is the same list the
     * adapter below displays.
     */
    val presenter by lazy { ChatMessageManager(this) }

    val username by lazy { intent.getStringExtra("username") }

    override fun getLayoutId(): Int {

        return R.layout.activity_chat_search
    }

    override fun initView() {

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener({ finish() })

        findViewById<TextView>(ViewIds.headerTitle).setText(getString(R.string.activity_chat_history))

        findViewById<RecyclerView>(ViewIds.recyclerView).apply {

            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = MeeageListAdapter(context, presenter.searchResults)
        }

        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.qq_blue)
            // The spinner is switched on before the first search and stays on until showLoading
            // switches it off.
            isRefreshing = true
            setOnRefreshListener {
                val keyword = findViewById<EditText>(ViewIds.et_keyword).text.toString().trim()
                presenter.searchMessages(username, keyword, 3000)
            }
        }
        val keyword = findViewById<EditText>(ViewIds.et_keyword).text.toString().trim()
        presenter.searchMessages(username, keyword, 3000)

        // Only ACTION_DOWN starts a search, so one key press searches once; returning false leaves
        // the key event unconsumed.
        findViewById<EditText>(ViewIds.et_keyword).setOnKeyListener({ _, keyCode, event ->

            if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) && event.action == KeyEvent.ACTION_DOWN) {

                val keyword = findViewById<EditText>(ViewIds.et_keyword).text!!.trim().toString()
                hideKeyboard()
                presenter.searchMessages(username, keyword, 3000)
            }

            false
        })
    }

    override fun showLoading() {
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }
}
