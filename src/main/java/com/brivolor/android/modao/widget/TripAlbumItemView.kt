/*
 * Binds one album photo cell from a map holding url, id and an optional checked flag. In edit mode
 * a cell tap toggles the checkbox, whose change goes to a ContentView2 with the cell's position;
 * otherwise the tap opens TripPicActivity.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.TripPicActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_trip_album_item.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.windowManager
import unnamed.ContentView2

class TripAlbumItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_trip_album_item, this)
    }

    fun bindItem(itemview: Map<String, Any>, isedit: Boolean, listener: ContentView2?, position: Int) {
        val params = iv_head.layoutParams
        var outMetrics = DisplayMetrics()
        // Fills outMetrics from the default display; on a 1080-pixel-wide screen each side becomes
        // (1080 - 30) / 3 = 350 pixels.
        context?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        // square thumbnails, three per screen row
        params.width = (outMetrics.widthPixels - 30) / 3;
        params.height = (outMetrics.widthPixels - 30) / 3;
        iv_head.layoutParams = params
        ImageUtils.load(context, itemview.get("url").toString(), iv_head)
        if (isedit) {
            iv_check.visibility = View.VISIBLE
            cl_main.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clicking the checkbox programmatically toggles it, which fires
                    // CheckedChangeListener and so reports the new state.
                    iv_check.performClick()
                }
            })
        } else {
            iv_check.visibility = View.GONE
            cl_main.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // id and url are passed as strings; a missing key becomes the text null.
                    context.startActivity<TripPicActivity>("id" to itemview.get("id").toString(),"url" to itemview.get("url").toString())
                }
            })
        }
        // The listener is removed before restoring the stored state so that setting isChecked
        // during a bind does not report a selection change back to the ContentView2.
        iv_check.setOnCheckedChangeListener(null)
        iv_check.isChecked = itemview.containsKey("checked") && itemview.get("checked").toString().toBoolean()
        iv_check.setOnCheckedChangeListener(CheckedChangeListener(listener, position))
    }

    private class CheckedChangeListener(private val listener: ContentView2?, private val position: Int) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            listener?.setItemSelected(position, isChecked);
        }
    }
}
