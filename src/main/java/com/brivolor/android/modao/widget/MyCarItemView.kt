/*
 * Renders one car as a list row: bind sets the authentication badge, the type name and image, a
 * grid of the car's photos and the visibility switch from a CarItem. Switch changes and the delete
 * icon report to the optional listener through CheckedChangeListener and DeleteClickListener, both
 * keyed by carId.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import unnamed.AddressPickerListener
import unnamed.CarImageAdapter
import unnamed.CarItem
import unnamed.ViewIds

class MyCarItemView (context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_mycar_item, this)
    }
    fun bind(itemview: CarItem,listener: AddressPickerListener?){
        // Only isAuth 0 gets the unauthenticated text, background and colour; any other value,
        // such as 2, is styled as authenticated.
        if(itemview.isAuth ==0){
            findViewById<TextView>(ViewIds.tv_status).text=context.getString(R.string.unable_auth)
            findViewById<TextView>(ViewIds.tv_status).setBackgroundResource(R.drawable.background_mycar_unrenzheng)
            findViewById<TextView>(ViewIds.tv_status).setTextColor(resources.getColor(R.color.un_rengzheng,null))
        }else{
            findViewById<TextView>(ViewIds.tv_status).text=context.getString(R.string.able_auth)
            findViewById<TextView>(ViewIds.tv_status).setBackgroundResource(R.drawable.background_mycar_rengzheng)
            findViewById<TextView>(ViewIds.tv_status).setTextColor(resources.getColor(R.color.rengzheng,null))
        }
        findViewById<TextView>(ViewIds.tv_cartype).text = itemview.typeName
        // Only isShow == 1 checks the switch. Any other value leaves it unchecked.
        // A recycled row still holds the listener of the car it showed before; it must not hear this.
        findViewById<Switch>(ViewIds.swith).setOnCheckedChangeListener(null)
        findViewById<Switch>(ViewIds.swith).setChecked(itemview.isShow ==1)
        // A fresh adapter on each bind ties the grid to this car's image urls and carId.
        findViewById<GridView>(ViewIds.gridView).adapter=CarImageAdapter(context,itemview.imageUrls,itemview.carId)
        ImageUtils.load(context,itemview.typeImage,findViewById<ImageView>(ViewIds.iv_head))
        // Attached only after setChecked above, so binding a car with isShow 1 does not itself
        // call showError.
        findViewById<Switch>(ViewIds.swith).setOnCheckedChangeListener (CheckedChangeListener(listener,itemview))
        findViewById<ImageView>(ViewIds.iv_delete).setOnClickListener (DeleteClickListener(listener,itemview))
    }
}
