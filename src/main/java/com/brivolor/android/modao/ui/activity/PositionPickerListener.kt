/*
 * Takes a position picked in the address picker and stores it as the activity's page index. It
 * then shows the matching filter title on tv_shaixuan with the hsj drawable at its end, and closes
 * the popup.
 */
package com.brivolor.android.modao.ui.activity

import android.widget.TextView
import com.brivolor.android.modao.R
import unnamed.AddressPickerListener
import unnamed.ViewIds

internal class PositionPickerListener(private val clickListener: ShaiXuanClickListener) : AddressPickerListener{
    override fun onPositionChanged(position: Int) {
        clickListener.activity.pageIndex = position
        // filterTitles must hold an entry at this position, or the lookup throws.
        clickListener.activity.findViewById<TextView>(ViewIds.tv_shaixuan).text = clickListener.activity.filterTitles[clickListener.activity.pageIndex]

        val drawable = clickListener.activity.resources.getDrawable(R.drawable.hsj, null)

        clickListener.activity.findViewById<TextView>(ViewIds.tv_shaixuan).setCompoundDrawablesWithIntrinsicBounds(
                null, null, drawable, null)
        clickListener.activity.popupWindow.dismiss()
    }

}
