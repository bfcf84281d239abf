/*
 * Shows a list of string-keyed maps, one CashDetailView per row, passing each row's map together
 * with the adapter-wide type to the view's bind call.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.CashDetailView

/**
 * type is a var, so a new value reaches only rows bound after the change, unless the owner asks
 * RecyclerView to rebind.
 */
class CashDetailAdapter(val context: Context, val list: List<Map<String, Any>>,var type:Int): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    class CashDetailViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * 创建View
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CashDetailViewHolder(CashDetailView(context))
    }

    /**
     * 执行数据绑定（获取自定义View，绑定数据）
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as CashDetailView)
            .bind(list[position],type)
    }

    /**
     * 获取Item总数
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
