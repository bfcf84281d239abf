/*
 * Shows the user's saved addresses in a pull-to-refresh list, with a header button that opens the
 * edit screen to add a new one. initView wires up the header, the refresh control and the list,
 * then asks the presenter for addresses. The presenter reports back through onComplete or
 * onCancel, which stop the spinner and either redraw the list or show a toast. onResume asks
 * again, so changes made on the edit screen appear when the user returns.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.AddressListAdapter
import kotlinx.android.synthetic.main.base_head_recycle_view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.MessageView
import unnamed.UserPresenter

class MyAddressActivity : BaseActivity(), MessageView {
    override fun getLayoutId(): Int {
        return R.layout.base_head_recycle_view
    }

    val presenter by lazy {
        UserPresenter(this)
    }

    override fun initView() {
        setupHeader()
        setupRefresh()
        setupRecyclerView()
        presenter.loadAddresses(prefs!!)
    }

    fun setupRecyclerView() {
        recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter holds presenter.contactList itself, and onComplete only notifies it, so
            // new data appears only if that same list object is changed in place.
            adapter = AddressListAdapter(context, presenter.contactList)
        }
    }

    fun setupRefresh() {
        swipeRefreshLayout.run {
            setColorSchemeResources(R.color.qq_blue)
            // The spinner starts on so the first load shows progress until onComplete or onCancel
            // turns it off.
            isRefreshing = true
            setOnRefreshListener {
                presenter.loadAddresses(prefs!!)
            }
        }
    }

    fun setupHeader() {
        headerTitle.text = getString(R.string.address_manage)
        iv_back.setOnClickListener { finish() }
        tv_right.text = getString(R.string.add_address)
        tv_right.setOnClickListener {
            // A status of 0 puts the edit screen in new-address mode instead of reading an
            // existing address from a "map" extra.
            startActivity<MyAddressEditActivity>("status" to 0)
        }
        tv_right.visibility = View.VISIBLE
    }


    override fun onComplete() {
        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onCancel() {
        swipeRefreshLayout.isRefreshing = false
        toast("数据加载失败")
    }

    override fun onResume() {
        super.onResume()
        presenter.loadAddresses(prefs!!)
    }
}
