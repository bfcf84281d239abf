/*
 * Shows a topic cover slot that switches between the loaded cover image and a title placeholder,
 * and routes cover taps to a ContentView2. bindCover has to run before any tap is handled, because
 * it is where the click listener is installed, and it installs a fresh one on every bind.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.LogUtil
import kotlinx.android.synthetic.main.view_topic_cover_item.view.*
import unnamed.ContentView2

class TopicCoverView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_topic_cover_item, this)
    }

    fun bindCover(url: String, onListener: ContentView2?) {
        // Logs the url at error level on every bind.
        LogUtil.e(url)
        // A non-empty url loads into iv_head and hides the title; an empty url shows tv_title and
        // hides the image instead.
        if (url.length > 0) {
            ImageUtils.load(context, url, iv_head, 5)
            tv_title.visibility = View.GONE
            iv_head.visibility = View.VISIBLE
        } else {
            tv_title.visibility = View.VISIBLE
            iv_head.visibility = View.GONE
        }
        // Tapping the cover area reports hideKeyboard, which the topic form takes as the cover
        // tap (it opens the cover picker).
        lin_created.setOnClickListener(CoverClickListener(onListener))
    }


    private class CoverClickListener(private val onListener: ContentView2?) : View.OnClickListener {
        override fun onClick(view: View) {
            onListener?.hideKeyboard()
        }
    }
}
