/*
 * Lists organization members in a RecyclerView using two row views chosen per item.
 * getItemViewType reads each map's ismanage entry, onCreateViewHolder builds the matching view for
 * that type, and onBindViewHolder dispatches on the view's class. It passes each row its item, its
 * position and the shared listener. setListener does not rebind rows that are already shown.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.OrganizationManageView
import com.brivolor.android.modao.widget.OrganizationUserView
import unnamed.AddressPickerListener

class OrganizationMemberAdapter(private val context: Context, var items: List<Map<String, Any?>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val ITEM_TYPE_MANAGE = 0
        const val ITEM_TYPE_USER = 1
    }

    private var listener: AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        val data = items[position]
        // The value is compared as text, so an Int 1 or a String "1" both give the manage type. A
        // missing key becomes "null" and a Double 1.0 becomes "1.0", and both fall to the user
        // type.
        return if (data["ismanage"].toString() == "1") ITEM_TYPE_MANAGE else ITEM_TYPE_USER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_MANAGE) {
            OrganizationMemberViewHolder(OrganizationManageView(context))
        } else {
            OrganizationMemberViewHolder(OrganizationUserView(context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        // The branch is chosen from the view instance rather than viewType, because the two views
        // expose differently named bind methods.
        if (itemView is OrganizationManageView) {
            itemView.bindItem(items[position], position, listener)
        } else if (itemView is OrganizationUserView) {
            itemView.bind(items[position], position, listener)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class OrganizationMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
