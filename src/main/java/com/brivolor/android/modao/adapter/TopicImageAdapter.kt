/*
 * Lays out a topic's media either as picture cells followed by an add cell, or, in cover mode, as
 * a video cell followed by a cover cell. getItemViewType picks the cell for each position, and
 * onCreateViewHolder and onBindViewHolder both branch on that result, so the three must agree. The
 * public listener is passed to every cell when it is bound.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brivolor.android.modao.widget.TopicAddView
import com.brivolor.android.modao.widget.TopicCoverView
import com.brivolor.android.modao.widget.TopicPicView
import com.brivolor.android.modao.widget.TopicVideoView

import unnamed.AddressPickerListener

class TopicImageAdapter (private val context: Context, private val paths: MutableList<String>, private val maxCount:Int = 9) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        var TYPE_PIC = 1
        var TYPE_ADD = 2
        var TYPE_VIDEO = 3
        var TYPE_COVER = 4
    }

    var listener:AddressPickerListener? = null

    /**
     * When true, exactly two rows show: paths[0] as the video and paths[1] as the cover, so paths
     * must then hold at least two entries.
     */
    var coverMode = false

    class CarAlbumHolder (itemView: View) : RecyclerView.ViewHolder(itemView)

    // Cover mode shows the video and its cover; otherwise pictures plus an add cell while below maxCount
    override fun getItemViewType(position: Int): Int {
        if(coverMode){
            return if(position == 0){ TYPE_VIDEO }else{ TYPE_COVER }
        }
        return if(paths.size == position && paths.size < maxCount){ TYPE_ADD }else{ TYPE_PIC }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_ADD){
            return CarAlbumHolder(TopicAddView(context))
        }else if(viewType == TYPE_VIDEO){
            return CarAlbumHolder(TopicVideoView(context))
        }else if(viewType == TYPE_COVER){
            return CarAlbumHolder(TopicCoverView(context))
        }
        return CarAlbumHolder(TopicPicView(context))
    }

    override fun getItemCount(): Int {
        // Example with maxCount 9: 3 paths give 4 rows, with the add cell at position 3; 9 paths
        // give 9 rows and no add cell. getItemViewType checks paths.size < maxCount to match this.
        return if(coverMode){ 2 }else{ if(paths.size < maxCount){ paths.size +1 }else{ paths.size } }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == TYPE_ADD){
            (holder.itemView as TopicAddView).setOnListener(listener)
        }else if(getItemViewType(position) == TYPE_VIDEO){
            (holder.itemView as TopicVideoView).bindVideo(paths[position],position,listener)
        }else if(getItemViewType(position) == TYPE_COVER){
            (holder.itemView as TopicCoverView).bindCover(paths[position],listener)
        }else {
            (holder.itemView as TopicPicView).bindPic(paths[position],position,listener)
        }
    }
}
