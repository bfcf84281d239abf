/*
 * Shows each address map as an AddressView, and tapping a row opens MyAddressEditActivity with
 * that map. The list is read directly on every bind, so its size and contents must match what
 * RecyclerView was last told about them.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.ui.activity.MyAddressEditActivity
import com.brivolor.android.modao.widget.AddressView
import org.jetbrains.anko.startActivity

/**
 * Desc: 地址列表适配器
 */
class AddressListAdapter(
        val context: Context,
        val listItems: List<MutableMap<String, Any>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class AddressListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AddressListViewHolder(AddressView(context))
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = holder.itemView as AddressView
        model.bindAddress(listItems.get(position))
        // The click handler is set again on each bind so a recycled view opens the map for the
        // position it now shows; the extras are status 1 and the map itself.
        model.setOnClickListener {
            this@AddressListAdapter.context.startActivity<MyAddressEditActivity>("status" to 1,"map" to listItems.get(position))
        }
    }

}
