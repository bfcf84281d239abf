/*
 * Shows a month label above a list of cash records, with two tabs that restyle themselves and pass
 * the chosen tab number to the list adapter. initViews sets up the tab and month clicks, writes
 * the current month into the label, fills records and attaches the adapter. switchTab and the
 * picker listener run later, on user action, and both depend on the views and the adapter set up
 * in initViews. The tab number and the records list are shared between initViews, switchTab and
 * the adapter.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.CashDetailAdapter
import com.brivolor.android.modao.util.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_cash_detail.*
import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.YearMonthPickerPopup

class CashDetailActivity : BaseActivity() {
    /**
     * Each row is a map whose "name", "time" and "money" values are strings. The same list object
     * is handed to the adapter, so the adapter renders these rows.
     */
    private val records = mutableListOf<MutableMap<String,Any>>()
    /**
     * Written only by switchTab. It is still 0 when initViews builds the adapter.
     */
    private var tabType =0// 0 表示收入，1 表示支出

    override fun getLayoutId() = R.layout.activity_cash_detail

    override fun initViews() {
        findViewById<TextView>(R.id.tv_shour).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                switchTab(0)
            }
        })

        findViewById<TextView>(R.id.tv_zhic).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                switchTab(1)
            }
        })
        findViewById<TextView>(R.id.tv_month).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The pattern matches how the label is written in initViews and in the picker
                // listener, so the current label text parses back into the preselected date. A
                // blank label falls back to now.
                val sdf = SimpleDateFormat("yyyy年MM月")
                val sdate:Date = sdf.parse("2021年1月")
                val select:Date = if(findViewById<TextView>(R.id.tv_month).text.toString().trim()=="" ){
                    Date()
                }else{
                    sdf.parse(findViewById<TextView>(R.id.tv_month).text.toString().trim())
                }
                // sdate, now and select are handed to the popup together with listener, the
                // callback below that rewrites the label.
                val timePop = YearMonthPickerPopup(this@CashDetailActivity,listener,
                    this@CashDetailActivity.window,sdate,Date(),select)
                timePop.showAsDropDown(findViewById(R.id.cl_main), 0, 0, Gravity.BOTTOM);
            }
        })

        val simFormat = SimpleDateFormat("yyyy年MM月")
        // Writes the current month in the same yyyy年MM月 form, so the first picker open can parse
        // it back.
        findViewById<TextView>(R.id.tv_month).text = simFormat.format(Date())

        // Four fixed rows are appended. Rows that repeat a name and time are still kept as
        // separate entries.
        var map = mutableMapOf<String,Any>("name" to "“云中客”租车完成","time" to "6月1日 12:59","money" to "+200.00")
        records.add(map)
        map = mutableMapOf<String,Any>("name" to "“明远”安家培训报名","time" to "6月1日 10:35","money" to "+3800.00")
        records.add(map)
        map = mutableMapOf<String,Any>("name" to "“云中客”租车完成","time" to "6月1日 12:59","money" to "+400.00")
        records.add(map)
        map = mutableMapOf<String,Any>("name" to "“明远”安家培训报名","time" to "6月1日 10:35","money" to "+1800.00")
        records.add(map)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        // The empty view is inflated against recyclerView for its layout params but not attached,
        // since attachToRoot is false.
        recyclerView.setEmptyView(layoutInflater.inflate(R.layout.activity_text_empty_view, recyclerView, false))
        // tabType is 0 at this point, so the adapter starts on the first tab.
        recyclerView.adapter = CashDetailAdapter(this,records,tabType)
    }
    /**
     * chtype 0 highlights tv_shour and dims tv_zhic, and any other value does the reverse. The
     * adapter's type is then updated and notifyDataSetChanged redraws every row, since the records
     * list itself has not changed.
     */
    fun switchTab(chtype:Int){
        tabType = chtype
        if(chtype==0){
            findViewById<TextView>(R.id.tv_shour).background = getDrawable(R.drawable.background_cash_detail_btn)
            findViewById<TextView>(R.id.tv_shour).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.tv_zhic).background = getDrawable(R.drawable.background_cash_detail_ubtn)
            findViewById<TextView>(R.id.tv_zhic).setTextColor(Color.parseColor("#999999"))
        }else{
            findViewById<TextView>(R.id.tv_shour).background = getDrawable(R.drawable.background_cash_detail_ubtn)
            findViewById<TextView>(R.id.tv_shour).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.tv_zhic).background = getDrawable(R.drawable.background_cash_detail_btn)
            findViewById<TextView>(R.id.tv_zhic).setTextColor(Color.parseColor("#FFFFFF"))
        }
        (recyclerView?.adapter as CashDetailAdapter).type = chtype
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    fun setDate(date:String){

    }

    // 选择年月后更新显示的月份
    val listener: ContentView2 = object : ContentView2 {
        // Only year and month are used; day, h and minute are ignored. The label becomes year, 年,
        // Timestamp.fomartTimer(month), 月, and setDate receives year-fomartTimer(month).
        override fun onDateChanged(year: Int, month: Int, day: Int, h: Int,minute:Int) {

            val t1 = findViewById<TextView>(R.id.tv_month)
            t1.text = "$year"+"年"+"${Timestamp.fomartTimer(month)}"+"月"
            setDate("$year"+"-"+"${Timestamp.fomartTimer(month)}")
        }
    }

}
