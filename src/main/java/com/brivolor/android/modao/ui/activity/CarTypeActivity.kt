/*
 * Shows a pull-to-refresh list of car types with a letter side bar for jumping through it. Picking
 * a type opens CarListActivity for a result, and that result is handed back to this screen's
 * caller. initView builds the views and then asks the presenter to load. The presenter reports
 * back through onLoadSuccess or onLoadFailed. The adapter is built on the list presenter.carTypes
 * returns at setup, and a successful load only calls notifyDataSetChanged on it.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CarTypeListAdapter
import com.brivolor.android.modao.custom.RecyclerViewLinearLayoutManager
import com.brivolor.android.modao.widget.SlideBar

import kotlinx.android.synthetic.main.activity_car_type.*

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import unnamed.ActivityContract
import unnamed.CarTypePresenter
import unnamed.ContentView2

/**
 * 选择车型界面
 */
class CarTypeActivity : BaseActivity(), ActivityContract {

  /**
   * Built lazily with this activity as its contract, so the load callbacks land here.
   */
  val presenter: CarTypePresenter by lazy { CarTypePresenter(this) }

  /**
   * Defaults to 1 when the launching intent has no "index" extra, and is passed on unchanged to
   * CarListActivity.
   */
  val index: Int by lazy { intent.getIntExtra("index", 1) }

  override fun getLayoutId(): Int = R.layout.activity_car_type

  override fun initView() {

    setupHeader()

    setupSwipeRefresh()

    setupRecyclerView()

    // Runs after the list and refresh views are set up, so onLoadSuccess and onLoadFailed find them ready.
    presenter.loadCarTypes(prefs!!)


  }

  /**
   * Called from onLoadSuccess, so the side bar only scrolls after a successful load, and each
   * later load sets the listener again.
   */
  private fun setupSlideBar() {
    slideBar.setOnSectionChangeListener(object : SlideBar.OnSectionChangeListener {
      override fun onSectionChanged(firstLetter: String) {
        // The size check matters because findPositionForLetter falls back to lastIndex, which is
        // -1 for an empty list.
        if(presenter.carTypes.size>0)
          recyclerView.smoothScrollToPosition(findPositionForLetter(firstLetter))
      }

      override fun onSectionEnd() {
      }
    })
  }

  private fun setupRecyclerView() {
    val data = presenter.carTypes
    val adapter = CarTypeListAdapter(this,data)
    recyclerView.apply {
      setHasFixedSize(true)
      layoutManager = RecyclerViewLinearLayoutManager(context)
      setAdapter(adapter)
    }

    adapter.setListener(object : ContentView2 {
      override fun onPositionChanged(position: Int) {
        // 1022 is the request code that onActivityResult matches, and the tapped position indexes
        // presenter.carTypes directly.
        startActivityForResult<CarListActivity>(1022, "index" to index, "cartype"  to presenter.carTypes[position])

      }
    })
  }

  private fun setupSwipeRefresh() {
    swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
    // Spinner shows during the first load started in initView; onLoadSuccess and onLoadFailed clear it.
    swipeRefreshLayout.isRefreshing = true

    // 设置事件监听
    swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {
        // prefs!! throws if prefs is null.
        presenter.loadCarTypes(prefs!!)
      }
    })
  }

  override fun onLoadSuccess() {
    swipeRefreshLayout.isRefreshing = false
    recyclerView.adapter?.notifyDataSetChanged()
    // 加载完毕，开启侧边栏
    setupSlideBar()
  }

  override fun onLoadFailed() {
    swipeRefreshLayout.isRefreshing = false
    toast("数据加载失败")
  }

  /**
   * 设置头部
   */
  private fun setupHeader() {
    headerTitle.text = getString(R.string.select_cartype)

    // 返回键监听
    iv_back.setOnClickListener {
      finish()
    }
  }

  /**
   * Assumes presenter.carTypes is sorted ascending by firstLetter; it compares only the first
   * character of the section letter and returns the first entry at or after it, else the last entry.
   */
  private fun findPositionForLetter(firstLetter: String): Int {
    val position = presenter.carTypes.indexOfFirst { contactListItem ->
      contactListItem.firstLetter >= firstLetter[0]
    }
    // For entries with letters A, B, D, section "C" gives 2 (D), and "Z" matches nothing, so it
    // also gives lastIndex 2.
    return if (position >= 0) position else presenter.carTypes.lastIndex
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == 1022) {
      // 如果选择了车型, 使用从CarListActivity那里传回来的数据
      if (resultCode == Activity.RESULT_OK && data != null) {
        setResult(Activity.RESULT_OK, data)
        finish()
      }
    }
  }
}
