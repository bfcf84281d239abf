/*
 * Shows a list of maps in a RecyclerView, building one TaskItemView per row and binding it with
 * the map at that position; there is a single view type and no listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.TaskItemView

class TaskAdapter(
    private var context: Context,
    private var items: List<Map<String, Any>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TaskHolder(TaskItemView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder creating only TaskItemView rows.
        val itemView = holder.itemView as TaskItemView

        itemView.bind(this.items[position])
    }

    override fun getItemCount(): Int {
        return this.items.count()
    }

    class TaskHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}
