/*
 * Shows a row of cover images from coverUrls, passing each cover its URL along with the shared
 * selectedIndex. Tapping a cover reports its position through onPositionChanged on
 * itemClickListener. The adapter never changes selectedIndex itself.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.widget.VideoCoverView
import unnamed.ContentView2

class VideoCoverAdatper(
    var context: Context,
    var coverUrls: List<String>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every cover receives this same value in loadCover, so a change shows only on rows that are
     * bound again.
     */
    open var selectedIndex: Int = 0
    open var itemClickListener: ContentView2? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VideoCoverViewHolder(VideoCoverView(context))
    }

    override fun getItemCount(): Int {
        return coverUrls.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val videoCovreView = holder.itemView as VideoCoverView
        videoCovreView.loadCover(coverUrls.get(pos), selectedIndex)

        // The listener is read at click time, so one set after binding still gets the event, and
        // the reported value is the position from this bind.
        videoCovreView.setOnClickListener { itemClickListener?.onPositionChanged(pos) }
    }

    open fun refreshItems() {
        // With more than one URL, only the last position is signalled as inserted; for example,
        // growing from 3 to 4 URLs notifies position 3. At size 0 or 1, the whole set is reloaded.
        if (coverUrls.size > 1) {
            notifyItemInserted(coverUrls.size - 1)
        } else {
            notifyDataSetChanged()
        }
    }

    class VideoCoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
