/*
 * Renders one day cell of a weekly sign-in strip from a loosely typed map. The constructor
 * inflates the cell layout into this RelativeLayout. bind then fills in the weekday label and the
 * date, and picks the icon, caption, background and text colors from the item's "today" and
 * "is_sign" codes. Two of its states also make the cell clickable, passing the item's
 * "date_string" to the listener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_week_item.view.*
import org.jetbrains.anko.textColor
import unnamed.AddressPickerListener
import unnamed.autoGenericCode

class WeekItemView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_week_item, this)
    }

    /**
     * Every value is read through toString, so a missing key becomes the text "null". A "day" that
     * is missing, non-numeric or outside 1..7 makes this method throw before any view is changed.
     */
    fun bind(item: Map<String, Any?>,listener: AddressPickerListener?) {
        val weekStr  = "一二三四五六日"
        // Day codes are 1-based: day 3 selects index 2, the third character of weekStr.
        tv_week.text = weekStr[item["day"].toString().toInt() - 1].toString()
        tv_day.text = item["date"].toString().autoGenericCode(2)
        //0代表过去,1代表是当天,其他代表没到的日子
        if ("0" == item["today"].toString()) {
            // For a past day, is_sign "1" shows the done icon and "0" shows a text caption. Any
            // other value goes to the make-up branch below.
            if ("1" == item["is_sign"].toString()) {//已签到
                iv_img.setImageDrawable(context.getDrawable(R.drawable.tskdk))
                iv_img.visibility = View.VISIBLE
                tv_sigle.visibility = View.GONE
                cl_main.background = context.getDrawable(R.drawable.tskhsd)
                tv_day.textColor = Color.parseColor("#262626")
            } else {
                if ("0" == item["is_sign"].toString()) {//未签到
                    iv_img.setImageDrawable(context.getDrawable(R.drawable.tsk_onehui))
                    // The image is assigned but hidden; in this state only the caption is visible.
                    iv_img.visibility = View.GONE
                    tv_sigle.visibility = View.VISIBLE
                    tv_sigle.text = "未签到"
                    tv_sigle.textColor = Color.parseColor("#4D4D4D")
                    cl_main.background = context.getDrawable(R.drawable.tskhsd)
                    tv_day.textColor = Color.parseColor("#262626")
                } else {//补签
                    iv_img.setImageDrawable(context.getDrawable(R.drawable.tskbu))
                    iv_img.visibility = View.VISIBLE
                    tv_sigle.visibility = View.GONE
                    cl_main.background = context.getDrawable(R.drawable.tskhsd)
                    tv_day.textColor = Color.parseColor("#262626")
                    // Only this branch and the unsigned-today branch attach a click listener. With
                    // a null listener the click does nothing.
                    cl_main.setOnClickListener { listener?.showJob(item["date_string"].toString()) }
                }
            }
        } else {
            // Any today value other than "0" or "1" is treated as a future day.
            if ("1" == item["today"].toString()) {//当前时间
                if ("1" == item["is_sign"].toString()) {//当前已签到
                    iv_img.setImageDrawable(context.getDrawable(R.drawable.tskdk))
                    iv_img.visibility = View.VISIBLE
                    tv_sigle.visibility = View.GONE
                    cl_main.background = context.getDrawable(R.drawable.tskhsd)
                    tv_day.textColor = Color.parseColor("#FFFFFF")
                } else {//当前未签到
                    iv_img.setImageDrawable(context.getDrawable(R.drawable.tsk_one))
                    iv_img.visibility = View.GONE
                    tv_sigle.visibility = View.VISIBLE
                    // Builds the caption by string concatenation, so get_integral 5 gives "+5点值".
                    // The red color marks today's pending reward.
                    tv_sigle.text = "+" + item["get_integral"] + "点值"
                    tv_sigle.textColor = Color.parseColor("#F30002")
                    cl_main.background = context.getDrawable(R.drawable.tskhsd)
                    tv_day.textColor = Color.parseColor("#FFFFFF")
                    cl_main.setOnClickListener { listener?.showJob(item["date_string"].toString()) }
                }
            } else {//未到的天数
                iv_img.setImageDrawable(context.getDrawable(R.drawable.tsk_one))
                iv_img.visibility = View.GONE
                tv_sigle.visibility = View.VISIBLE
                tv_sigle.text = "+" + item["get_integral"] + "点值"
                tv_sigle.textColor = Color.parseColor("#4D4D4D")
                // Future days are the only state that uses the tskhd background and grey day text.
                cl_main.background = context.getDrawable(R.drawable.tskhd)
                tv_day.textColor = Color.parseColor("#999999")
            }
        }
    }

}
