/*
 * Fills an item_stack row from a string-keyed map, styling it by two flags and routing taps to an
 * optional AddressPickerListener. The constructor inflates the layout into the view itself, so
 * bindItem can reach the synthetic child views. Each branch of bindItem resets the background,
 * both text colors and iv_shouhui visibility, so a reused view does not keep an earlier style.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.NaviUtil

import kotlinx.android.synthetic.main.item_stack.view.*

import unnamed.AddressPickerListener

class NearFriendView : RelativeLayout {
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.item_stack, this)
    }

    /**
     * isPortrait is checked first, and isLight matters only in portrait, where it picks one of two
     * backgrounds and color sets. Landscape uses one fixed style. Map values go through
     * toString(), so a missing key shows as the text "null".
     */
    fun bindItem(item: Map<String, Any?>, isLight: Boolean, listener: AddressPickerListener?, isPortrait: Boolean) {
        if (isPortrait) {
            if (isLight) {
                linmain.setBackgroundResource(R.drawable.background_navi_yue_hei)
                author_name.setTextColor(Color.parseColor("#C8F7F7F7"))
                author_car.setTextColor(Color.parseColor("#32F7F7F7"))
            } else {
                linmain.setBackgroundResource(R.drawable.background_navi_yue_bai)
                author_name.setTextColor(Color.parseColor("#C81B1919"))
                author_car.setTextColor(Color.parseColor("#50000000"))
            }
            iv_shouhui.visibility = View.VISIBLE
            iv_shouhui.setOnClickListener { listener?.onRefresh() }
        } else {
            linmain.setBackgroundResource(R.drawable.navi_friend_tips)
            author_name.setTextColor(Color.parseColor("#C8F7F7F7"))
            author_car.setTextColor(Color.parseColor("#32F7F7F7"))
            // In landscape iv_shouhui is hidden, so a refresh listener left from an earlier
            // portrait bind cannot be tapped.
            iv_shouhui.visibility = View.GONE
        }
        ImageUtils.load(context, item["avatar"].toString(), authour_head, 30)
        author_name.text = item["name"].toString()
        author_car.text = Common.getShowCar(item["show_car"].toString())
        linmain.setOnClickListener { listener?.hideKeyboard() }

        // NaviUtil.getDistanceLocation works out the distance text from the item's position
        // string, and a fixed Chinese prefix goes in front of it.
        tv_length.text = ("距您" + NaviUtil.getDistanceLocation(
            context,
            item["position"].toString()
        ))
    }
}
