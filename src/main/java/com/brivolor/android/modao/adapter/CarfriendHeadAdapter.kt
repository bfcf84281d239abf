/*
 * Binds each map in list to a GroupUserView row, with one view type and no click handling in the
 * adapter.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.GroupUserView
import unnamed.AddressPicker

/**
 * Desc: 车友圈显示车友头像列表适配器
 */
class CarfriendHeadAdapter(
        val context: Context,
        val list: List<Map<String, Any>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class GroupHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setListener(listener: AddressPicker?) {
        // 监听器不保存
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GroupHeadHolder(GroupUserView(context))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because onCreateViewHolder creates only GroupUserView, and
        // getItemCount keeps position below list.size.
        val model = holder.itemView as GroupUserView
        model.bindItem(list.get(position))
    }
}
