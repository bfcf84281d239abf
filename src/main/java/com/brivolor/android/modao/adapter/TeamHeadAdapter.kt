/*
 * Shows a fixed first row with an AddUserView, followed by one TeamUserView per map in items.
 * Position 0 gets only the listener, and every later position is shifted down by one to find its
 * map.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.AddUserView
import com.brivolor.android.modao.widget.TeamUserView
import unnamed.AddressPicker

class TeamHeadAdapter(
    private val context: Context,
    private val items: List<Map<String, Any>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private var listener: AddressPicker? = null

    fun setListener(listener: AddressPicker?) {
        this.listener = listener
    }

    /**
     * Only position 0 yields 0; every other position yields 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0){
            0
        }else if(position <= this.items.count()){
            1
        }
        else{
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0){
            TeamHeadHolder(AddUserView(context))
        }else{
            TeamHeadHolder(TeamUserView(context))
        }
    }

    override fun getItemCount(): Int {
        // The extra one is the leading add row, so an empty list still shows that single row.
        return this.items.count() + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0){
            val itemView = holder.itemView as AddUserView

            itemView.setAddClickListener(this.listener)

        }else if(getItemViewType(position) == 1) {

            val itemView = holder.itemView as TeamUserView

            // With two items the count is 3, and position 2 binds items[1].
            itemView.bindUser(this.items[position - 1])
        }
    }

    class  TeamHeadHolder( itemView: View):RecyclerView.ViewHolder(itemView)

}
