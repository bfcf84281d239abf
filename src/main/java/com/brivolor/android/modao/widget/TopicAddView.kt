/*
 * Inflates the add-item layout and forwards taps on lin_created to a ContentView2 as onAddClick
 * once setOnListener has attached it.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_topic_add_item.view.*
import unnamed.ContentView2

class TopicAddView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_topic_add_item, this)
    }

    /**
     * Each call replaces the previous click listener on lin_created, so only the latest
     * ContentView2 receives the tap.
     */
    fun setOnListener(onListener: ContentView2?) {
        lin_created.setOnClickListener(AddClickListener(onListener))
    }

    private class AddClickListener(private val onListener: ContentView2?) : View.OnClickListener {
        override fun onClick(view: View) {
            onListener?.onAddClick()
        }
    }
}
