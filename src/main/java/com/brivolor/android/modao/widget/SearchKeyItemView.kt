/*
 * Inflates a search-keyword row and binds one map entry to it. The "keyword" value becomes the row
 * text. Two click listeners hold the same map and picker, so a tap on the delete icon or on the
 * text reaches the picker with that keyword. Child views are found once through findCachedView and
 * reused after that.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import unnamed.AddressPicker
import unnamed.ViewIds
import java.util.HashMap

class SearchKeyItemView constructor(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    /**
     * Created lazily by findCachedView; maps a view id to the child found for it.
     */
    var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_search_item, this)
    }

    /**
     * The keyword is passed through toString(), so a missing "keyword" key shows as the text
     * "null". Both child lookups are asserted non-null, so the layout must contain tv_text and
     * iv_delete.
     */
    fun bind(itemview: Map<String, Any?>, addressLinser: AddressPicker?) {
        (findCachedView(ViewIds.tv_text) as TextView?)!!.text = itemview["keyword"].toString()

        (findCachedView(ViewIds.iv_delete) as ImageView?)!!
            .setOnClickListener(DeleteClickListener(addressLinser, itemview))
        (findCachedView(ViewIds.tv_text) as TextView?)!!
            .setOnClickListener(ItemClickListener(addressLinser, itemview))

    }

    /**
     * Keeps the picker and item captured at bind time; with a null picker the tap does nothing.
     */
    class DeleteClickListener(private val addressLinser: AddressPicker?, private val itemview:Map<String, Any?>) : OnClickListener {
        override fun onClick(it: View) {
            addressLinser?.showError(itemview["keyword"].toString())
        }
    }

    /**
     * Same captured state as the delete listener, but the keyword goes to showMessage instead of
     * showError.
     */
    class ItemClickListener(private val addressLinser:AddressPicker?, private val itemview:Map<String, Any?>) : OnClickListener {
        override fun onClick(it: View) {
            addressLinser?.showMessage(itemview["keyword"].toString())
        }
    }


    /**
     * Returns the stored child if there is one; otherwise calls findViewById and stores the
     * result. A null result is stored as well, but null counts as a miss, so that id is searched
     * again on every later call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {viewCache = HashMap<Int, View?>()}
        var view: View? = viewCache!![id]
        return if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
            view
        } else {
            view
        }
    }

}
