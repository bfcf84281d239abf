/*
 * Shows a record tile at position 0 followed by one VideoPicView per VideoEntity, so adapter
 * positions run one ahead of item indexes. getItemViewType picks the type from the position alone,
 * onCreateViewHolder builds the matching view, and onBindViewHolder casts to that same type. Both
 * kinds of row receive the same itemClickListener. With three entries, getItemCount returns 4,
 * position 0 is the record tile and position 3 binds items[2].
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.VedioRecodeView
import com.brivolor.android.modao.widget.VideoPicView
import unnamed.ContentView2
import unnamed.VideoEntity

class VedioAdapter(val context: Context, val items: List<VideoEntity>):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        var typeVideo: Int = 1
        var typeRecord: Int = 2
    }

    open var itemClickListener: ContentView2 ? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == typeVideo) {
            return VedioHolder(VideoPicView(context))
        }
        // Any viewType other than typeVideo builds the record view.
        return VedioHolder(VedioRecodeView(context))
    }

    // One extra slot for the record view at position 0
    override fun getItemCount(): Int {
        return items.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == typeVideo) {
            var videoPicView = holder.itemView as VideoPicView
            // Subtracting one undoes the record slot, which is valid because position 0 never
            // reaches this branch.
            videoPicView.bindPic(items[position-1], itemClickListener)
        } else {
            var vedioRecodeView = holder.itemView as VedioRecodeView
            vedioRecodeView.setListener(itemClickListener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return typeRecord
        }
        return typeVideo
    }

    class VedioHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
