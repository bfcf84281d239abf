/*
 * Shows a team list as item rows followed by one create-or-join action row, or as a placeholder
 * row plus the action row when the list is empty. The view type picked for each position decides
 * both which widget onCreateViewHolder builds and how onBindViewHolder binds it. The mode decides
 * which action widget is used, and each item row also receives the mode. The listener reaches only
 * the action row, when it is bound.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.widget.NotTeamView
import com.brivolor.android.modao.widget.TeamCreatView
import com.brivolor.android.modao.widget.TeamItemView
import com.brivolor.android.modao.widget.TeamJoinView

import unnamed.AddressPickerListener

class TeamListAdapter(private val context: Context, private val mode: Int, private val items: MutableList<Map<String, Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Each bind passes the value held at that moment, so action rows bound before setListener
     * received the earlier value.
     */
    private var listener:AddressPickerListener? = null

    companion object {
        const val TYPE_ACTION = 0
        var TYPE_EMPTY = 1
        var TYPE_ITEM = 2
    }

    class TeamListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    // The row after the items is the create/join action; an empty list shows a placeholder row first
    override fun getItemViewType(position: Int): Int {
        if (items.size > 0) {
            return if (position != items.size) TYPE_ITEM else TYPE_ACTION
        }
        return if (position == 0) TYPE_EMPTY else TYPE_ACTION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ACTION) {
            // Mode 1 gets the create widget; every other mode, including 2, gets the join widget.
            if (mode == 1) {
                return TeamListHolder(TeamCreatView(context))
            } else {
                return TeamListHolder(TeamJoinView(context))
            }
        } else if (viewType == TYPE_ITEM) {
            return TeamListHolder(TeamItemView(context))
        }
        return TeamListHolder(NotTeamView(context))
    }

    override fun getItemCount(): Int {
        // Example: 3 items in mode 1 give 4 rows, with the action row last; in mode 2 they give 3
        // rows, so no action row shows. An empty list gives 2 rows in any mode: placeholder, then
        // action.
        return if (items.size > 0) if (mode == 2) items.size else items.size+1 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ACTION) {
            if (mode == 1) {
                (holder.itemView as TeamCreatView).setCreateListener(listener)
            } else {
                (holder.itemView as TeamJoinView).setListener(listener)
            }
        } else if (getItemViewType(position) == TYPE_ITEM) {
            (holder.itemView as TeamItemView).bindItem(items[position], mode)
        } else {
            val view = holder.itemView as NotTeamView
        }
    }
}
