/*
 * Inflates an add-item card layout into this RelativeLayout when it is constructed. Taps on the
 * card are forwarded to a ContentView2 listener's onAddClick, so setCreateListener has to be
 * called before taps have any effect.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.brivolor.android.modao.R
import unnamed.ContentView2
import unnamed.ViewIds

class SquaredAlbumAddView constructor(
        context: Context?,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_squaredalbum_add_item, this)
    }

    fun setCreateListener(onListener: ContentView2?) {
        // Each call installs a new forwarder in place of the previous one, and a null listener
        // makes taps do nothing. The !! throws if the inflated layout lacks that id.
        findViewById<CardView>(ViewIds.lin_created)!!.setOnClickListener(CardClickForwarder(onListener))
    }

    private class CardClickForwarder(private val onListener: ContentView2?) : View.OnClickListener {
        override fun onClick(view: View?) {
            onListener?.onAddClick()
        }

    }
}
