/*
 * Forwards a click to the optional listener as removeItem with the bound car's carId; a null
 * listener ignores it.
 */
package com.brivolor.android.modao.widget

import android.view.View
import unnamed.AddressPickerListener
import unnamed.CarItem

class DeleteClickListener(val listener: AddressPickerListener?, val itemview: CarItem):View.OnClickListener{
    override fun onClick(v: View?) {
        listener?.removeItem(itemview.carId)
    }
}
