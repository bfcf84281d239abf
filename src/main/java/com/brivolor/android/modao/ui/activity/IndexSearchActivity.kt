/*
 * Shows the saved search keywords in a list and turns a typed or tapped keyword into a search. The
 * presenter loads keywords into its keywordMaps, which the SearchAdapter is built on. onComplete
 * and onFailure both stop the refresh spinner, and onComplete also redraws the list. Pressing
 * Enter or Search saves the trimmed text to DataStore, opens SearchMainActivity with it under
 * "keyword", and closes this screen. Adapter callbacks cover the other actions: one opens a
 * search, one deletes a single keyword, one clears them all, and the last two reload from
 * DataStore.
 */
package com.brivolor.android.modao.ui.activity

import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.SearchAdapter
import com.brivolor.android.modao.widget.EditTextWithDel
import org.jetbrains.anko.startActivity
import unnamed.ActivityCallback
import unnamed.AddressPicker
import unnamed.AddressSelectorPresenter
import unnamed.DataStore
import unnamed.ViewIds

class IndexSearchActivity : BaseActivity(), ActivityCallback {
    /**
     * Built on first access in initView, with this activity passed as both constructor arguments.
     */
    val presenter by lazy { AddressSelectorPresenter(this, this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_index_search
    }

    override fun initView() {
        val headerTitle = findViewById<TextView>(ViewIds.headerTitle)
        headerTitle.text = getString(R.string.search)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            this.finish()
        }
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext())
        // The adapter gets presenter.keywordMaps, and new results appear once onComplete calls
        // notifyDataSetChanged.
        recyclerView.adapter = SearchAdapter(recyclerView.getContext(), presenter.keywordMaps)

        val swipeLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeLayout.setColorSchemeResources(R.color.qq_blue)
        // The spinner is on before the first load, and onComplete or onFailure turns it off.
        swipeLayout.setRefreshing(true)
        swipeLayout.setOnRefreshListener { presenter.loadKeywords() }
        presenter.loadKeywords()
        val etKeyword = findViewById<EditTextWithDel>(ViewIds.et_keyword)
        // Acts only on ACTION_DOWN of Enter or Search, so one press starts one search instead of
        // firing again on key up. Returning false in every case lets the edit text still handle
        // the key.
        etKeyword.setOnKeyListener { v, keyCode, event ->

            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) && event.action == KeyEvent.ACTION_DOWN) {
                val rv = findViewById<RecyclerView>(ViewIds.recyclerView)
                val searchAdapter = rv.adapter as SearchAdapter
                searchAdapter.setMode(0)
                val temp = findViewById<EditTextWithDel>(ViewIds.et_keyword)
                // Trimmed before saving and searching, so "  tea " becomes "tea".
                val keyword = temp.text!!.trim().toString()
                DataStore.instance.saveKeyword(keyword)
                hideKeyboard()
                startActivity<SearchMainActivity>("keyword" to keyword)
                // Finishing here means Back from the results skips this screen.
                finish()
            }
            false
        }
        val rv = findViewById<RecyclerView>(ViewIds.recyclerView)
        val searchAdapter = rv.adapter as SearchAdapter
        searchAdapter.setListener(object : AddressPicker {
            override fun showMessage(string: String) {
                hideKeyboard()
                startActivity<SearchMainActivity>("keyword" to string)
                finish()
            }

            override fun showError(string: String) {
                hideKeyboard()
                // Removes just this keyword from DataStore, then reloads and redraws the list.
                DataStore.instance.removeKeyword(string)
                presenter.loadKeywords()
                findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
            }

            override fun showLoading() {
                // Clears every saved keyword, then reloads so the list shows none.
                DataStore.instance.clearKeywords()
                presenter.loadKeywords()
                findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
            }
        })
    }
    override fun onFailure(type: Int, msg: String) {
        val swipeLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeLayout.setRefreshing(false)
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }
    override fun onComplete() {
        val swipeLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeLayout.setRefreshing(false)

        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
    }

}
