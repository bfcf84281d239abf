/*
 * Shows the cars of one series, passed in as the "cartype" extra, with its name and logo in the
 * header. initView sets up the header, refresh spinner and list before starting CarListPresenter's
 * load, so the adapter exists when onLoaded fires. Pull-to-refresh reruns the same load. A result
 * from a screen started with request code 1022 is passed on to this activity's caller, and the
 * activity closes.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CarListAdapter
import com.brivolor.android.modao.data.CarTypeListItem
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.activity_car_list.*
import org.jetbrains.anko.toast
import unnamed.CarListPresenter
import unnamed.LoadCallback

class CarListActivity: BaseActivity(),LoadCallback{

    val presenter by lazy { CarListPresenter(this) }
    /**
     * The extra must be a CarTypeListItem; the cast throws otherwise.
     */
    val carType by lazy { intent.getParcelableExtra<Parcelable>("cartype") as CarTypeListItem }
    /**
     * Defaults to 1 when absent and is only passed on to the adapter.
     */
    val index by lazy { intent.getIntExtra("index",1) }
    override fun getLayoutId(): Int {
        return R.layout.activity_car_list
    }

    override fun initView() {
        super.initView()
        initHeader()
        initRefresh()
        initRecyclerView()
        presenter.loadCarsBySeries(prefs!!,carType.id)
    }
    fun initRecyclerView() {
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter shares presenter.carItems. onLoaded only calls notifyDataSetChanged, so
            // results must land in this same list.
            adapter = CarListAdapter(context,index,presenter.carItems)

        }
    }
    fun initRefresh(){
        swipeRefreshLayout.apply {
            setColorSchemeResources(R.color.qq_blue)
            // Shown at once because initView starts the first load right after this; onLoaded and
            // onLoadFailed turn it off.
            isRefreshing = true
            setOnRefreshListener { presenter.loadCarsBySeries(prefs!!,carType.id) }
        }
    }
    fun initHeader(){
        headerTitle.text = getString(R.string.select_model)
        typename.text = carType.typename
        val image = carType.img
        ImageUtils.load(this,image,iv_carlogo)
        iv_back.setOnClickListener { finish() }
    }

    override fun onLoaded() {
        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * The list keeps whatever it showed before.
     */
    override fun onLoadFailed() {
        swipeRefreshLayout.isRefreshing = false
        toast("数据加载失败")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only code 1022 with RESULT_OK and non-null data is relayed; data goes back to the caller
        // unchanged.
        if(requestCode == 1022 && resultCode == Activity.RESULT_OK && data != null){
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }
}
