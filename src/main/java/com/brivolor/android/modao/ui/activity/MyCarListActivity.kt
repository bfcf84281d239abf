/*
 * Lists the user's cars with pull-to-refresh, and lets them add, switch or delete a car. The
 * presenter loads into its carItems list, which the adapter is given, and reports back through the
 * ResultView2 callbacks. Each callback clears the refresh spinner and loading state, and most also
 * notify the adapter. Loads start on every resume and on each swipe. Item actions go from the
 * adapter's listener to the presenter.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyCarAdapter
import kotlinx.android.synthetic.main.base_head_recycle_view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.AddressPickerListener
import unnamed.AlertDialogBuilder
import unnamed.MyCarPresenter
import unnamed.ResultView2

class MyCarListActivity : BaseActivity() , ResultView2 {

    val presenter: MyCarPresenter by lazy {
        MyCarPresenter(this)
    }

    /**
     * Messages do not end the loading flow early; they also stop the spinner and redraw the list.
     */
    override fun onMessage(msg: String) {
        toast(msg)
        hideLoading2()
        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onCancel() {
        hideLoading2()
        swipeRefreshLayout.isRefreshing = false
        toast("数据加载失败")
    }

    override fun onComplete() {
        hideLoading2()
        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = R.layout.base_head_recycle_view

    override fun initView() {

        iv_back.setOnClickListener {
            finish()
        }

        headerTitle.text = getText(R.string.my_car_list)

        tv_right.text = this.getString(R.string.add_certify_car)
        //显示右侧按钮
        tv_right.visibility = View.VISIBLE
        tv_right.setOnClickListener {
            startActivity<EditCarActivity>("index" to 0)
        }

        setupSwipeRefresh()

        setupRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the list after returning from EditCarActivity;
        // prefs!! throws if prefs is null.
        presenter.loadCarList(prefs!!)
    }

    fun setupRecyclerView() = with(recyclerView) {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context)
        // The adapter is only notified, never given a new list, so changes appear only if the
        // presenter updates this same list.
        val items = presenter.carItems
        adapter = MyCarAdapter(context, items).apply {
            listener = object : AddressPickerListener {
                /**
                 * 切换车辆
                 */
                override fun showError(id: String) {
                    // A loading message is shown before the presenter switches to the car with
                    // this id.
                    this@MyCarListActivity.showLoading("切换中，请稍候")
                    presenter.showCar(prefs!!,id)
                }

                /**
                 * 删除车辆
                 */
                override fun removeItem(id: String) {
                    // Deletion runs only from the positive button; the negative button runs no
                    // action.
                    AlertDialogBuilder(this@MyCarListActivity).apply {
                        builder()
                        setTitle("温馨提醒")
                        setMessage("确认是否删除该车辆？")
                        setPositiveButton("确认删除",View.OnClickListener {
                            presenter.deleteCar(prefs!!, id)
                        })
                        setNegativeButton("取消",View.OnClickListener {
                        })
                        show()
                    }
                }
            }
        }
    }

    fun setupSwipeRefresh() = with(swipeRefreshLayout) {
        setColorSchemeResources(R.color.qq_blue)
        // Shows the spinner from the start, and the callbacks clear it after the onResume load
        // finishes.
        isRefreshing = true

        setOnRefreshListener {
            presenter.loadCarList(prefs!!)
        }
    }

}
