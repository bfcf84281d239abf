/*
 * Forwards a user row's checkbox toggle to the picker listener as favorite and name updates, with
 * the id as a string, then records the state on the item so a later bind restores it.
 */
package com.brivolor.android.modao.widget

import android.widget.CompoundButton
import unnamed.AddressPickerListener
import unnamed.UserItem

class CheckChangeListener(val listener: AddressPickerListener?, val itemview: UserItem) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        listener?.setFavorite(itemview.id.toString(), isChecked)
        listener?.updateName(itemview.id.toString(), itemview.username, isChecked)
        itemview.ischeck = isChecked
    }

}
