/*
 * Lists CarTypeListItem entries as CarTypeListItemView rows and reports the position of a tapped
 * row through the listener's onPositionChanged. The listener is looked up when the click happens,
 * so setting or clearing it later also affects rows already on screen.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.data.CarTypeListItem
import com.brivolor.android.modao.widget.CarTypeListItemView
import unnamed.AddressPickerListener

class CarTypeListAdapter(
        private val context: Context,
        private val typeListItems: List<CarTypeListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class CarTypeListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CarTypeListItemViewHolder(CarTypeListItemView(context))
    }

    override fun getItemCount(): Int {
        return typeListItems.size
    }

    private var listener:AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?){
        this.listener = listener
    }

    fun getListener() = listener

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = holder.itemView as CarTypeListItemView
        model.bindItem(typeListItems.get(position))
        // The position is the one captured at bind time, and when no listener is set the tap does
        // nothing.
        model.setOnClickListener {
            getListener()?.onPositionChanged(position)
        }
    }

}
