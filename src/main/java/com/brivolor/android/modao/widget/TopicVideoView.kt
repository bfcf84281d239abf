/*
 * Shows one chosen topic video thumbnail, reusing the same picture item layout as TopicPicView,
 * and reports taps to a ContentView2 with the item's position. bindVideo loads the thumbnail from
 * url and rebinds both listeners on each call.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_topic_pic_item.view.*
import unnamed.ContentView2

class TopicVideoView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_topic_pic_item, this)
    }

    fun bindVideo(url: String, position: Int, onListener: ContentView2?) {
        ImageUtils.load(context, url, iv_head)
        // As in the picture item, the delete icon reports onTabSelected and the thumbnail reports
        // onPositionChanged, each with the bound position.
        iv_delete.setOnClickListener(VideoDeleteClickListener(onListener, position))
        iv_head.setOnClickListener(VideoClickListener(onListener, position))
    }

    private class VideoDeleteClickListener(private val onListener: ContentView2?, private val position: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            onListener?.onTabSelected(position)
        }
    }

    private class VideoClickListener(private val onListener: ContentView2?, private val position: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            onListener?.onPositionChanged(position)
        }
    }
}
