/*
 * Lists pictures behind a leading camera tile: position 0 is always a CameraPicView, and each
 * later position is an ImagePicView for one map. getItemCount adds one for the tile, and picture
 * rows read list[position - 1]. Both kinds of view receive the same listener.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.CameraPicView
import com.brivolor.android.modao.widget.ImagePicView
import unnamed.AddressPickerListener

class ImagesAdapter(private val context: Context, private val list: List<MutableMap<String, Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: AddressPickerListener? = null

    companion object {
        var PIC_TYPE = 1
        var CAMERA_TYPE = 2
    }

    class ImagesHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * Example: with two pictures, position 0 is CAMERA_TYPE and positions 1 and 2 are
         * PIC_TYPE.
         */
        if (position == 0) {
            return CAMERA_TYPE
        } else {
            return PIC_TYPE
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == PIC_TYPE) {
            return ImagesHolder(ImagePicView(context))
        } else {
            return ImagesHolder(CameraPicView(context))
        }
    }

    override fun getItemCount(): Int {
        // An empty list still gives a count of 1, showing only the camera tile.
        return list.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == PIC_TYPE) {
            val itemView: ImagePicView = holder.itemView as ImagePicView
            // Shifted past the camera tile: position 1 binds list[0].
            itemView.bindItem(list[position - 1],listener)
        } else {
            val itemView: CameraPicView = holder.itemView as CameraPicView
            itemView.bind(listener)
        }
    }

}
