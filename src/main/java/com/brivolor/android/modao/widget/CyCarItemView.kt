/*
 * Car card: shows the authentication label, the type name and the photo count, and hands the image
 * list to a new CarImageAdapter for the grid.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_cycar_item.view.*
import unnamed.CarImageAdapter
import unnamed.CarItem

class CyCarItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_cycar_item, this)
    }

    fun bind(itemview: CarItem, status: Int) {
        // Only isAuth 0 counts as unauthenticated; any other value shows the authenticated label.
        if (itemview.isAuth == 0) {
            tv_status.text = context.getString(R.string.unable_auth)
        } else {
            tv_status.text = context.getString(R.string.able_auth)
        }
        tv_cartype.text = itemview.typeName
        // For example, three image URLs give the label 相册(3).
        tv_carmare.text = "相册(" + itemview.imageUrls.size + ")"

        gridView.adapter = CarImageAdapter(context, itemview.imageUrls, itemview.carId, status)
    }
}
