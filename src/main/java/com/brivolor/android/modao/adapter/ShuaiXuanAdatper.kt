/*
 * Builds a list from maps whose "type" entry picks the row widget: ShuaiXuanGradView rows for
 * "hot", "car" and "out", and ShuaiXuanSeekBar rows for "price" and for anything else.
 * getItemViewType turns the type into a number, and onCreateViewHolder turns that number into a
 * view. onBindViewHolder asks for the number again, casts the view back and hands it the map, its
 * position and the shared listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.ShuaiXuanGradView
import com.brivolor.android.modao.widget.ShuaiXuanSeekBar
import unnamed.AddressPickerListener

class ShuaiXuanAdatper(
    private var context: Context,
    private var items: List<Map<String,Any?>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?) {
        this.listener = listener
    }

    /**
     * Any other value, a missing key or a null gives 4; for example, a map with "type" = "price"
     * gives 1, and one with no "type" gives 4.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.items[position]["type"] == "hot")
            0
        else if(this.items[position]["type"] == "price")
            1
        else if(this.items[position]["type"] == "car")
            2
        else if(this.items[position]["type"] == "out")
            3
        else
            4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0){
            ShuaiXuanViewHolder(ShuaiXuanGradView(context))
        }else if (viewType == 1){
            ShuaiXuanViewHolder(ShuaiXuanSeekBar(context))
        }else if (viewType == 2){
            ShuaiXuanViewHolder(ShuaiXuanGradView(context))
        }
        else if (viewType == 3){
            ShuaiXuanViewHolder(ShuaiXuanGradView(context))
        }
        else{
            ShuaiXuanViewHolder(ShuaiXuanSeekBar(context))
        }
    }

    /**
     * Each branch must cast to the class that onCreateViewHolder made for that number, or the cast
     * throws; types 0, 2 and 3 are grids, and 1 and 4 are seek bars.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0){
            val itemView = holder.itemView as ShuaiXuanGradView
            itemView.bindData(this.items[position], position, this.listener)
        }else if (getItemViewType(position) == 1){
            val itemView = holder.itemView as ShuaiXuanSeekBar
            itemView.bindData(this.items[position], position, this.listener)
        }else if (getItemViewType(position) == 2){
            val itemView = holder.itemView as ShuaiXuanGradView
            itemView.bindData(this.items[position], position, this.listener)
        }
        else if(getItemViewType(position) == 3){
            val itemView = holder.itemView as ShuaiXuanGradView
            itemView.bindData(this.items[position], position, this.listener)
        }else{
            val itemView = holder.itemView as ShuaiXuanSeekBar
            itemView.bindData(this.items[position], position, this.listener)
        }
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    class ShuaiXuanViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
