/*
 * Shows a list of UserItem entries, one ContactItemView per row, passing each user, the
 * adapter-wide status and the current listener to the view's bind call.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.ContactItemView
import unnamed.AddressPickerListener
import unnamed.UserItem

/**
联系人都使用recyclerview来做
 */
class ContactsAdapter(val context: Context, val status:Int, val users:List<UserItem>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    class ContactsViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    /**
     * Read at bind time, so it must be set before rows are bound for them to receive it.
     */
    var listener: AddressPickerListener? = null   //把接口变量传递过来
    /**
     * 创建View
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactsViewHolder(ContactItemView(context))
    }

    /**
     * One row per user; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * 数据绑定
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ContactItemView).bind(users[position],status,listener)
    }
}
