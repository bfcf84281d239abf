package com.brivolor.android.modao.widget

import android.widget.CompoundButton
import unnamed.AddressPickerListener
import unnamed.CarItem

/**
 * Only checking reports to the listener, passing the carId to showError. Unchecking does nothing.
 */
class CheckedChangeListener(val listener: AddressPickerListener?, val itemview: CarItem): CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if(isChecked){
            listener?.showError(itemview.carId)
        }
    }
}
