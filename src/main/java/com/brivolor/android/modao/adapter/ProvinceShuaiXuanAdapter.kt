/*
 * Lists entries as CityShaiXuanView rows and passes each row its own position along with the
 * stored selected position and listener. Both fields are read at bind time, so every row bound
 * afterwards sees the latest values.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.CityShaiXuanView
import unnamed.AddressPickerListener

class ProvinceShuaiXuanAdapter(private val context: Context, private val items: List<Map<String, Any?>>, private var selectedPosition:Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener:AddressPickerListener? = null

    /**
     * Only updates the stored index. The previously and newly selected rows show the change only
     * after the caller has them rebound.
     */
    fun setSelectedPosition(selectedPosition: Int){
        this.selectedPosition = selectedPosition
    }

    fun setListener(listener: AddressPickerListener?){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ProvinceShaiXuanHolder(CityShaiXuanView(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as CityShaiXuanView).bind(items[position], position, listener, selectedPosition)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ProvinceShaiXuanHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
