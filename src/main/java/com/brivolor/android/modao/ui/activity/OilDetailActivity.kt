/*
 * Shows a paged fuel ledger for one month and lets the user switch months with a year-month
 * picker. Every load goes through SignPresenter.loadFuelLedger with the month string and a page
 * number. The presenter answers through the ResultPresenter callbacks, and TYPE_MONTH redraws the
 * list whose adapter was built on presenter.monthItems. The page and month fields are shared by
 * the picker listener, the scroll listener and onResume, which together decide which page of which
 * month is requested.
 */
package com.brivolor.android.modao.ui.activity

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.OilAdapter
import com.brivolor.android.modao.listener.LoadMoreRecycler
import com.brivolor.android.modao.util.Timestamp
import unnamed.AddressPickerListener
import unnamed.ResultPresenter
import unnamed.SignPresenter
import unnamed.ViewIds
import unnamed.YearMonthPickerPopup
import java.text.SimpleDateFormat
import java.util.Date

class OilDetailActivity : BaseActivity(),ResultPresenter {

    /**
     * Page index sent with each load; the picker sets it back to 0 and reaching the list end
     * raises it by one, while onResume reuses whatever value it holds.
     */
    var page=0

    val presenter:SignPresenter by lazy {
        SignPresenter(this)
    }
    var listener= object : AddressPickerListener {

            override fun onDateChanged(year: Int, month: Int, day:Int, hour:Int, minute:Int) {
                val tv_month: TextView = findViewById(ViewIds.tv_month)
                tv_month.text= "${year}年${Timestamp.fomartTimer(month)}月"
                // Stores the month as year, dash and formatted month for loads, while the label
                // above uses the 年/月 form; page returns to 0 so the new month starts from its
                // first page.
                this@OilDetailActivity.month="$year-${Timestamp.fomartTimer(month)}"
                page=0
                presenter.loadFuelLedger(prefs!!,this@OilDetailActivity.month, page)
            }
    }
    /**
     * Stays empty until onResume fills it from Timestamp or the picker sets it.
     */
    var month = ""

    override fun getLayoutId():Int= R.layout.activity_oil_detail

    override fun initView() {
        val iv_back: ImageView = findViewById(ViewIds.iv_back)
        iv_back.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        } )
        val headerTitle: TextView = findViewById(ViewIds.headerTitle)
        headerTitle.text = getString(R.string.detail)
        val recyclerView: RecyclerView = findViewById(ViewIds.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter is built once on presenter.monthItems, and later loads reach the screen only
        // when onStatus notifies it.
        recyclerView.adapter = OilAdapter(recyclerView.context, presenter.monthItems)
        recyclerView.addOnScrollListener(object : LoadMoreRecycler() {
            override fun onLoadMore() {
                // Raised before the load, so the first load-more after the initial page 0 asks for
                // page 1.
                page++
                presenter.loadFuelLedger(prefs!!,month, page)
            }
        })

        val tv_month: TextView = findViewById(ViewIds.tv_month)
        tv_month.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val dateFormat = SimpleDateFormat("yyyy年MM月")
                // Parsed on each click and handed to the popup together with the current date and
                // the shown month.
                val sdate=dateFormat.parse("2021年1月")
                val month1=tv_month.text.toString()
                // Start the picker at the shown month, or at today when none is shown
                val date= if(month1.trim()!=""){
                    dateFormat.parse(tv_month.text.toString().trim())
                }else{
                    Date()
                }
                val timePop= YearMonthPickerPopup(this@OilDetailActivity, listener!!, window,sdate, Date(),date)
                timePop.showAsDropDown(findViewById<ConstraintLayout>(ViewIds.cl_main),0, 0, Gravity.BOTTOM)

            }
        })
        val dateFormat = SimpleDateFormat("yyyy年MM月")
        val tv_time: TextView = findViewById(ViewIds.tv_month)
        // Fills the label with the current month, so the click handler takes its parse branch
        // unless the text is later cleared.
        tv_time.setText(dateFormat.format(Date()))
    }

    override fun onFailure(type:Int,msg:String) {
        Toast.makeText(this@OilDetailActivity, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onStatus(type:Int) {
        when(type){
            // Only TYPE_MONTH is handled here; other status types change nothing.
            SignPresenter.TYPE_MONTH->{
                val recyclerView: RecyclerView = findViewById(ViewIds.recyclerView)
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume and reloads the shown month at the current page; Timestamp supplies the month until one is picked.
        if (this.month.isEmpty()) this.month= Timestamp.getMonth()
        presenter.loadFuelLedger(prefs!!,this.month, page)
    }
}
