/*
 * Shows one album picture from a map's "image" entry with a check control, and reports check
 * changes to a ContentView2 by the map's "id". bindData loads the image, shows or hides the check
 * by status, installs a fresh CheckChangeListener and sends clicks on lin_created to the check, so
 * tapping that area also toggles it.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_caralbum_pic_item.view.*
import unnamed.ContentView2

class CarAlbumPicView(
    context: Context?,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_caralbum_pic_item, this)
    }

    class CheckChangeListener(val onListener: ContentView2?,val map: Map<String,Any>) : CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // If the map has no "id" entry, toString on the null value passes the text "null" as
            // the id.
            onListener?.setCheckedById(map["id"].toString(),isChecked)
        }
    }

    fun bindData(map: Map<String, Any>, status: Int, onListener: ContentView2?) {
        val context = context
        ImageUtils.load(context, map["image"].toString(), iv_head)
        // Only status 0 hides the check; any other value shows it.
        if (status == 0) {
            iv_check.visibility = View.GONE
        } else {
            iv_check.visibility = View.VISIBLE
        }
        // Setting a new listener replaces the one from an earlier bind, so a reused view reports
        // the current map's id.
        iv_check.setOnCheckedChangeListener(CheckChangeListener(onListener,map))
        lin_created.setOnClickListener {
            iv_check.performClick()
        }
    }
}
