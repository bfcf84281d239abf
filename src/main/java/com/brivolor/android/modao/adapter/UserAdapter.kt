/*
 * Shows a list of string-keyed maps in a RecyclerView, one UserItemView per entry. Each row is
 * built in code from the adapter's context, and at bind time it receives its map together with the
 * current itemClickListener value.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.UserItemView
import unnamed.ContentView2

class UserAdapter(val context: Context, val items: List<Map<String, Any>>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open var itemClickListener: ContentView2 ? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserHolder(UserItemView(context))
    }

    override fun getItemCount(): Int {
        return items.size;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The cast holds because onCreateViewHolder only ever wraps a UserItemView.
        var userItemView = holder.itemView as UserItemView
        userItemView.bindItem(items[pos], itemClickListener)
    }

    class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
