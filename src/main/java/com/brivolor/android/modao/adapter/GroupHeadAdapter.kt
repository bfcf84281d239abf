/*
 * Shows group members followed by one or two action slots. getItemViewType maps each position to a
 * member row (1), an add row (0) or a remove row (2), onCreateViewHolder builds the matching view,
 * and onBindViewHolder casts by the same type, so the three methods must agree. getItemCount adds
 * one slot when status is 1 and two otherwise.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.AddGroupUserView
import com.brivolor.android.modao.widget.GroupUserView
import com.brivolor.android.modao.widget.RemoveUserView
import unnamed.AddressPicker

class GroupHeadAdapter(
    val context: Context,
    val list: List<Map<String, Any>>, val status: Int
): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Passed to the add and remove views at bind time; member rows do not receive it.
     */
    var listener: AddressPicker? = null   //传递数据

    class GroupHeadHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * 位置小于成员数为成员项(1)，否则为添加项(0)或移除项(2)
     */
    override fun getItemViewType(position: Int): Int {
        /**
         * Example with three members: status 1 makes positions 0-2 type 1 and position 3 type 0;
         * any other status makes position 3 type 0 and position 4 type 2.
         */
        return if (position < list.size) {
            1
        } else if (status == 1 || position == list.size) {
            0
        } else {
            2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> GroupHeadHolder(
                AddGroupUserView(context)
            )
            2 -> GroupHeadHolder(
                RemoveUserView(context)
            )
            else -> GroupHeadHolder(
                GroupUserView(context)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 2) {
            (holder.itemView as RemoveUserView).setAddressListener(listener) //设置点击事件
        } else if (getItemViewType(position) == 0) {
            (holder.itemView as AddGroupUserView).setAddClickListener(listener) //设置点击事件
        } else {
            (holder.itemView as GroupUserView)
                .bindItem(list[position])
        }
    }

    override fun getItemCount(): Int {
        // One slot after the members for the add item, and one more for the remove item when status is not 1.
        return if (status == 1) list.size + 1 else list.size + 2
    }

    companion object {

    }


}
