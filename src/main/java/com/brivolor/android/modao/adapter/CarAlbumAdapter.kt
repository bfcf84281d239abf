/*
 * Shows car album pictures as CarAlbumPicView rows and, when status is 0, adds one CarAlbumAddView
 * slot after the last picture. getItemCount, getItemViewType and onBindViewHolder must agree on
 * that slot, since only picture rows read the list. The same listener goes to both kinds of row,
 * and status is also passed to every picture row.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.CarAlbumAddView
import com.brivolor.android.modao.widget.CarAlbumPicView
import unnamed.AddressPickerListener

/**
 *
 * Desc: 车相册列表adapter status为0时多添加一个添加按钮视图
 */
class CarAlbumAdapter(val context: Context, var status: Int, val list:MutableList<Map<String,Any>>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        var VIEW_TYPE_PIC = 1
        var VIEW_TYPE_ADD = 2
    }

    class CarAlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    private var listener:AddressPickerListener? = null

    fun setListener(listener: AddressPickerListener?){
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int {
        if(status == 0){
            // With status 0 and 4 pictures the count is 5, and position 4 (equal to list.size) is
            // the add slot; with status 0 an empty list still shows the add slot at position 0.
            if(list.size == position){
                return VIEW_TYPE_ADD
            }else{
                return VIEW_TYPE_PIC
            }
        }
        return VIEW_TYPE_PIC
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == VIEW_TYPE_ADD){
            return CarAlbumHolder(CarAlbumAddView(context))
        }else{
            return CarAlbumHolder(CarAlbumPicView(context))
        }
    }

    override fun getItemCount(): Int {
       if(status == 0){
           return list.size + 1
       }
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the add slot skips the list lookup, because its position equals list.size and would
        // be out of range.
        if(getItemViewType(position) == VIEW_TYPE_ADD) {
            (holder.itemView as CarAlbumAddView).bindListener(listener)
        }else{
            (holder.itemView as CarAlbumPicView).bindData(list.get(position),status,listener)
        }
    }

}
