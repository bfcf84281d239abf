/*
 * Car list row showing a model's name, guidance price and logo, with an optional header row above
 * it for grouped lists.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.data.CarListItem
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_carlist_item.view.*

class CarListItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context,attrs) {

    init {
        View.inflate(context, R.layout.view_carlist_item,this)
    }

    fun bindItem(itemview: CarListItem) {
        // The header is shown only on items with showFirstLetter set, and its text comes from
        // series. Other rows set it to GONE, so a reused view drops a header left from an earlier
        // item.
        if (itemview.showFirstLetter) {
            firstLetter.visibility = View.VISIBLE
            firstLetter.text = itemview.series
        } else {
            firstLetter.visibility = View.GONE
        }
        carname.text = itemview.name
        price.text = itemview.guidancePrice
        val context = context
        ImageUtils.load(context, itemview.img,iv_carlogo)
    }
}
