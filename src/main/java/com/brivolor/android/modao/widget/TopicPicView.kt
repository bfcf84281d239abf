/*
 * Shows one chosen topic picture with a delete icon and reports taps to a ContentView2 together
 * with the item's position. bindPic loads the image and rebinds both listeners, so a recycled view
 * always reports the position from its latest bind.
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

class TopicPicView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_topic_pic_item, this)
    }

    fun bindPic(url: String, position: Int, onListener: ContentView2?) {
        ImageUtils.load(context, url, iv_head)
        // The delete icon reports onTabSelected(position), while tapping the image itself reports
        // onPositionChanged(position).
        iv_delete.setOnClickListener(PicDeleteClickListener(onListener, position))
        iv_head.setOnClickListener(PicClickListener(onListener, position))
    }

    private class PicDeleteClickListener(private val onListener: ContentView2?, private val position: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            onListener?.onTabSelected(position)
        }
    }

    private class PicClickListener(private val onListener: ContentView2?, private val position: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            onListener?.onPositionChanged(position)
        }
    }
}
