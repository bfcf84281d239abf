/*
 * Shows one review, filling name, title, time and a star rating from a map. Each value is
 * converted with toString, so a missing key displays the text "null".
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.custom.RatingBar
import unnamed.ViewIds

class LeaseCommentView(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_lease_comment, this)
    }

    fun bindComment(
        itemView: Map<String, Any>,
    ) {
        val tvName: TextView = find(ViewIds.tv_name)
        tvName.text = itemView["name"].toString()
        val tvTitle: TextView = find(ViewIds.tv_title)
        tvTitle.text = itemView["title"].toString()
        val tvTime: TextView = find(ViewIds.tv_time)
        tvTime.text = itemView["time"].toString()
        val ratingBar: RatingBar = find(ViewIds.ratingbar)
        // The star value must parse as a float. For example, "4.5" gives 4.5f and an Int 4 becomes
        // "4", giving 4.0f, while non-numeric text throws NumberFormatException.
        ratingBar.setStar(itemView["star"].toString().toFloat())
    }

    // Looks up a child view by id, caching the result.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
