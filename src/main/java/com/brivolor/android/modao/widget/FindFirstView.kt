/*
 * Inflates a row of four image entries into this RelativeLayout and wires their clicks once
 * setClickListeners is called. Three entries open an activity directly. The nearby entry forwards
 * to a NearbyListener through NearbyClickListener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.CarFriendActivity
import com.brivolor.android.modao.ui.activity.MvCarFriendActivity
import com.brivolor.android.modao.ui.activity.VideoActivity

import kotlinx.android.synthetic.main.view_find_first_item.view.*

import org.jetbrains.anko.startActivity

import unnamed.NearbyListener

class FindFirstView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        // Passing this as the root attaches the inflated children here, so the synthetic iv_
        // lookups in setClickListeners find them.
        View.inflate(context, R.layout.view_find_first_item, this)
    }

    fun setClickListeners(listener: NearbyListener?) {
        iv_video.setOnClickListener {
                context.startActivity<VideoActivity>()
        }
        // Uses a separate listener object so that a null NearbyListener turns the nearby click
        // into a no-op.
        iv_nearby.setOnClickListener(NearbyClickListener(listener))
        iv_cyq.setOnClickListener {
                context.startActivity<CarFriendActivity>()
        }
        iv_nv.setOnClickListener {
                context.startActivity<MvCarFriendActivity>()
        }
    }
}

class NearbyClickListener(val listener: NearbyListener?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Holds the callback given at wiring time; calling setClickListeners again replaces it.
        if (listener != null) {
            listener.onNearbyClick()
        }
    }
}
