package com.brivolor.android.modao.ui.activity

import android.widget.TextView
import com.brivolor.android.modao.R
import unnamed.AddressPickerListener
import unnamed.DataStore
import unnamed.ViewIds

/**
 * Stores the picked city, shows it in the city label and closes the picker dialog.
 */
class CityListener(
    private val activity: LeaseSearchActivity
) : AddressPickerListener {

    override fun showCode(city: String) {
        // The city is saved to the search store before the label changes.
        DataStore.getInstance().saveFilterCity(city)
        activity.findViewById<TextView>(ViewIds.tv_csqy).text = city
        val drawable = activity.resources.getDrawable(R.drawable.hsj, null)
        activity.findViewById<TextView>(ViewIds.tv_csqy)
            .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        // Dismissed last, after the label shows the new city.
        activity.popupWindow.dismiss()
    }
}
