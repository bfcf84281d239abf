/*
 * Shows one row from a map with a title, a creation time and a signed amount.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

import kotlinx.android.synthetic.main.item_oil.view.*

class OilItemView : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.item_oil, this)
    }

    fun bindItem(item: Map<String, Any?>) {
        tv_title.text = item["title"].toString()
        tv_time.text = item["created_at"].toString()
        // Only the type strings "1" and "-1" set tv_count, so type "1" with amount 20 shows "+20".
        // Any other type, including a missing one read as "null", leaves the earlier text in
        // place.
        if (item["type"].toString() == "1") {
            tv_count.text = "+" + item["amount"]
        } else if (item["type"].toString() == "-1") {
            tv_count.text = "-" + item["amount"]
        }
    }
}
