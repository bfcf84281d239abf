/*
 * Click listener that calls showLoading on the given picker; a null picker makes clicks do
 * nothing.
 */
package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPicker

class HistoryClickListener(val onchange: AddressPicker?) : View.OnClickListener {
    override fun onClick(it: View?) {
        onchange?.showLoading()
    }

}
