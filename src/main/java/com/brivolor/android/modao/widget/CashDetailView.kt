/*
 * Row view for one cash record: bind fills the amount, name and time from a map and picks the
 * amount's text color by type.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_cash_detail.view.*

class CashDetailView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_cash_detail, this)
    }

    fun bind(item: Map<String, Any>, type: Int) {
        if (type == 0) {
            tv_cash.setTextColor(Color.parseColor("#fff20c0c"))
        } else {
            tv_cash.setTextColor(Color.parseColor("#ffcccccc"))
        }
        // A missing key shows as "null", because toString runs on the nullable lookup result.
        tv_cash.text = item["money"].toString()
        tv_title.text = item["name"].toString()
        tv_time.text = item["time"].toString()
    }
}
