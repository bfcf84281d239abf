/*
 * Car type row with an optional letter header, an image and the type name, all filled by bindItem
 * from a CarTypeListItem.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.data.CarTypeListItem
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_cartype_item.view.*

class CarTypeListItemView(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_cartype_item, this)
    }

    fun bindItem(itemView: CarTypeListItem) {
        if (itemView.showFirstLetter) {
            firstLetter.visibility = View.VISIBLE
            // The string template turns firstLetter into text whatever its type, so a Char 'B'
            // becomes "B".
            firstLetter.text = "${itemView.firstLetter}"
        } else {
            // GONE rather than INVISIBLE frees the header's space, and it also clears a header
            // that a reused row showed for an earlier item.
            firstLetter.visibility = View.GONE
        }
        val context = context
        ImageUtils.load(context, itemView.img, iv_head)
        tv_name.text = itemView.typename
    }
}
