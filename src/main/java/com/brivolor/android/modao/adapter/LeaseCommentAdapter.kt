/*
 * Shows one info header and then one comment row per map in list. Position 0 is TYPE_INFO and
 * every later position is TYPE_COMMENT. Both onCreateViewHolder and onBindViewHolder branch on
 * that type, so a LeaseInfoView is only ever cast where one was created. The header is bound to
 * the whole infodata map, and each row is bound to one list entry.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.LeaseCommentView
import com.brivolor.android.modao.widget.LeaseInfoView

class LeaseCommentAdapter(var context: Context, val list: List<Map<String, Any>>, val infodata: Map<String, Any>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TYPE_INFO = 0
        var TYPE_COMMENT = 1
    }

    class LeaseCommentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    // Position 0 holds the info header, the comment rows follow it
    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_INFO else TYPE_COMMENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_INFO) {
            return LeaseCommentViewHolder(LeaseInfoView(context))
        } else {
            return LeaseCommentViewHolder(LeaseCommentView(context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_INFO) {
            val itemView = holder.itemView as LeaseInfoView
            itemView.bindInfo(infodata)
        } else {
            val itemView = holder.itemView as LeaseCommentView
            // The header takes position 0, so position 1 binds list[0] and the last position binds
            // the last entry.
            itemView.bindComment(list[position - 1])
        }
    }

    /**
     * Adds the header slot, so an empty comment list still gives a count of 1 and shows only the
     * info view.
     */
    override fun getItemCount(): Int = list.count() + 1

}
