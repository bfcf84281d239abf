/*
 * Shows a bottom-anchored calendar dialog for picking a lease date range and hands the chosen
 * start and end strings back to the caller. The calendar listener records the selection state and
 * the latest range into fields. The submit button reads those fields and returns them only when
 * the selection flag is set; otherwise it shows a toast and stays open.
 */
package com.brivolor.android.modao.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.custom.calendar.CalendarListView
import com.brivolor.android.modao.util.LogUtil
import com.brivolor.android.modao.util.Timestamp
import java.text.ParseException
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_lease_calendar.*
import unnamed.DebouncedClickListener

class LeaseCalendarDialogActivity : BaseActivity() {

    private var startDate:String? = null
    private var endDate:String? = null
    /**
     * Set only by onSelectStateChanged, separately from the range callback; submit checks this
     * flag alone, not whether startDate or endDate are non-null.
     */
    var dateSelected = false

    val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun getLayoutId(): Int = R.layout.activity_lease_calendar

    override fun initView() {

        setupDialogWindow(Gravity.BOTTOM)
        // Touches outside the window do not close it, so only the back arrow or a successful
        // submit finish this screen.
        setFinishOnTouchOutside(false)

        calendarList.setOnDateSelected(object : CalendarListView.OnDateSelectedListener {
            override fun onSelectStateChanged(select: Boolean) {
                dateSelected = select
            }

            override fun onDateRangeSelected(startDate: String?, endDate: String?) {
                this@LeaseCalendarDialogActivity.startDate = startDate
                this@LeaseCalendarDialogActivity.endDate = endDate
                try {
                    val sDate = dateFormat.parse(startDate)
                    val eDate = dateFormat.parse(endDate)
                    // The day count is only logged and plays no part in the returned result.
                    LogUtil.e("共"+Timestamp.getDayCount(sDate, eDate).toString()+"晚")
                }catch (e:ParseException){
                    e.printStackTrace()
                }
            }
        })

        iv_back.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // Finishes without setResult, so the caller receives the default cancelled result
                // and no dates.
                finish()
            }
        })

        tv_submit.setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(view: View) {
                if(dateSelected){
                    // Reuses the launching intent, so the caller gets back its own extras plus
                    // "start" and "end".
                    val intent = getIntent()
                    intent.putExtra("start",startDate)
                    intent.putExtra("end",endDate)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }else{
                    Toast.makeText(this@LeaseCalendarDialogActivity,"请选择时间",Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
