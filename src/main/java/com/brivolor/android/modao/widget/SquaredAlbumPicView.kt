/*
 * Inflates one picture tile and, through bind, fills it in. bind sets the delete icon from a
 * drawable resource id and loads the image from the map's "uri" entry. It also routes taps on the
 * delete icon to the listener's onTabSelected with the tile's position.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import unnamed.ContentView2
import unnamed.ViewIds

class SquaredAlbumPicView constructor(
        context: Context?,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_squaredalbum_pic_item, this)
    }

    fun bind(url: Map<String, Any?>, position: Int, onListener: ContentView2?, colsedImage: Int) {
        findViewById<ImageView>(ViewIds.iv_delete)!!.setImageDrawable(context.getDrawable(colsedImage))
        // If the map has no "uri" key, toString on the null value yields the text "null", and that
        // text is passed to the loader.
        ImageUtils.load(context, url["uri"].toString(), findViewById<ImageView>(ViewIds.iv_head)!!, 10)
        findViewById<ImageView>(ViewIds.iv_delete)!!.setOnClickListener(DeleteClickForwarder(onListener, position))
    }

    /**
     * The position is captured when bind runs, so a tile whose index changes must be bound again
     * or the delete tap reports the old position.
     */
    private class DeleteClickForwarder(private val onListener: ContentView2?, private val position: Int) : View.OnClickListener {
        override fun onClick(view: View?) {
            onListener?.onTabSelected(position)
        }

    }
}
