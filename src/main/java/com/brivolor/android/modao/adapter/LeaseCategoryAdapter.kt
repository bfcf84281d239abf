/*
 * Shows each category string as a LeaseCategoryView. The view gets the text, its position and the
 * adapter's listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.LeaseCategoryView
import unnamed.AddressPickerListener

/**
 * Both properties are var; after list is replaced, RecyclerView shows the new contents only once
 * it is told with a notify call.
 */
class LeaseCategoryAdapter(var context: Context, var list: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class LeaseCategoryViewHolder (itemView: View): RecyclerView.ViewHolder(itemView)

    var listener: AddressPickerListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LeaseCategoryViewHolder(LeaseCategoryView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView: LeaseCategoryView = holder.itemView as LeaseCategoryView
        // The position is passed along with the text, so the view gets both the category and its
        // place in the list.
        itemView.bindCategory(list[position],position, listener)
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
