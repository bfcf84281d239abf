/*
 * Shows a list of UserItem entries, one FollowItemView per row, handing each view its user, its
 * position and the listener given to the constructor or set later.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.FollowItemView
import unnamed.AddressPickerListener
import unnamed.UserItem

/**
 * listener is a var, so a replacement reaches only rows bound after it is assigned.
 */
class FollowAdapter(val context: Context, val users:List<UserItem>,var listener: AddressPickerListener? = null):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    class FollowItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    /**
     * 创建View
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FollowItemViewHolder(FollowItemView(context))
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * 数据绑定
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as FollowItemView).bind(users[position],position,listener)
    }
}
