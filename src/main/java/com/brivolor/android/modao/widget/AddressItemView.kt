/*
 * Shows one address record from a string-keyed map and wires a tap on lin_main back to an
 * AddressPicker. bindItemWithListener fills the three text fields, then picks one of two listener
 * classes by the status value. One passes the whole map to showAddress, and the other passes the
 * province, city and address strings to showRegion.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_address_item.view.*
import unnamed.AddressPicker

class AddressItemView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_address_item, this)
    }

    /**
     * A missing key shows as the text "null", since toString is called on the nullable lookup. A
     * missing status therefore takes the showRegion path.
     */
    fun bindItemWithListener(itemview: Map<String, Any>, addressLinser: AddressPicker?) {
        tv_address.text = itemview.get("address").toString()
        tv_city.text = itemview.get("city").toString()
        tv_area.text = itemview.get("province").toString()

        // status "0" hands over the whole item, any other status only its region parts
        if ("0" == itemview.get("status").toString()) {
            lin_main.setOnClickListener(ItemSelectListener(addressLinser, itemview))
        } else {
            lin_main.setOnClickListener(AddressPickListener(addressLinser, itemview))
        }

    }

    class AddressPickListener(val addressLinser: AddressPicker?, val itemview: Map<String, Any>) : View.OnClickListener {
        override fun onClick(view: View?) {
            addressLinser?.showRegion(itemview.get("province").toString(), itemview.get("city").toString(), itemview.get("address").toString())
        }

    }


    class ItemSelectListener(val addressLinser: AddressPicker?, val itemview: Map<String, Any>) : View.OnClickListener {

        override fun onClick(view: View?) {
            addressLinser?.showAddress(itemview)
        }
    }
}
