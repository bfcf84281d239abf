/*
 * Shows a list of ListItem entries in a RecyclerView, one CarfriendtemView per row;
 * onCreateViewHolder builds that view with the adapter's context and onBindViewHolder hands it the
 * item at the same position.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.CarfriendtemView
import unnamed.ListItem

class CarfriendListAdapter(val context: Context, val list: List<ListItem>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    class IndexViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * 执行数据绑定（获取自定义View，绑定数据）
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as CarfriendtemView)
            .bindItem(list[position])
    }

    /**
     * 创建View
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every holder wraps a CarfriendtemView, which is what lets onBindViewHolder cast itemView
        // without checking.
        return IndexViewHolder(CarfriendtemView(context))
    }

    /**
     * 获取Item总数
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
