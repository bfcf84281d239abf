/*
 * Feeds a RecyclerView with one hot-city header followed by one row per city item. getItemViewType
 * picks the header only at position 0, and onCreateViewHolder and onBindViewHolder both branch on
 * that type, so the widget built always matches the cast made when binding. The header gets the
 * whole hotcity map, each row gets one list entry, and both get the current listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.data.CityListItem
import com.brivolor.android.modao.widget.LeaseCityTopView
import com.brivolor.android.modao.widget.LeaseCityView
import unnamed.AddressPickerListener

class LeaseCityAdapter(var context: Context, var list: List<CityListItem>, var hotcity: Map<String, Any?>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var listener: AddressPickerListener? = null

    companion object

     class LeaseCityViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * The listener is handed over at bind time, so rows bound before this call were given the
     * earlier value.
     */
    public fun setListener(listener: AddressPickerListener?) { this.listener = listener }

    // Position 0 holds the hot-city header, the city rows follow it
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) return LeaseCityViewHolder(LeaseCityTopView(context))
        return LeaseCityViewHolder(LeaseCityView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            val itemView = holder.itemView as LeaseCityTopView
            itemView.bindCityTop(hotcity, listener)
        } else {
            val itemView = holder.itemView as LeaseCityView
            // Subtracts one to skip the header, so position 1 binds list[0] and position 3 binds
            // list[2].
            itemView.bindCity(list[position - 1], listener)
        }
    }

    /**
     * One extra slot for the header, so an empty list still gives a count of 1 and shows the
     * header alone.
     */
    override fun getItemCount(): Int = list.count() + 1
}
