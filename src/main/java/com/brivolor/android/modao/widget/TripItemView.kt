/*
 * Fills a trip row from a string-keyed map and routes taps to a trip screen. bindItem writes the
 * title, times, places, avatar and organiser name straight from map values, counts the members
 * list, and maps the "step" value to one of three status labels with matching colors and
 * backgrounds. The arrow icon and the whole row both open either the team page or the trip
 * details, chosen from step and is_joined. The listeners capture the map passed to bindItem, so
 * rebinding a recycled view replaces them with the new trip.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.MyTeamActivity
import com.brivolor.android.modao.ui.activity.TripInfoActivity
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.view_trip_item.view.*
import org.jetbrains.anko.startActivity

class TripItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        // Inflating with this as root attaches the layout, so the synthetic view fields used below
        // resolve inside this view.
        inflate(context, R.layout.view_trip_item, this)
    }

    fun bindItem(itemview: Map<String, Any>) {

        tv_title.text = itemview["title"].toString()
        tv_time.text = itemview["muster_at"].toString()
        tv_start.text = itemview["muster_show"].toString()
        tv_where.text = itemview["finish_show"].toString()
        val imgurl = ImageUtils.ctrlImageSize(50,itemview["avatar"].toString())
        ImageUtils.load(context,imgurl,iv_head,20)
        tv_name.text = itemview["username"].toString()
        // The count is "0" when the key is absent, null or prints as empty, or when the value is
        // not a list; a list of 3 shows "3".
        if(itemview.containsKey("members") && (itemview["members"]!=null && itemview["members"].toString().length>0)){
            val members = itemview["members"] as? MutableList<*>
            if (members != null) {
                tv_num.text = members.size.toString()
            } else {
                tv_num.text = "0"
            }

        }else{
            tv_num.text = "0"
        }


        // A missing step prints as "null" and so falls to the finished branch, as does any value
        // other than "0", "1" or "2".
        if(itemview["step"].toString() == "0")
        {

            tv_status.text = "未开始"

            tv_status.setTextColor(Color.parseColor("#FFFFFF"))

            tv_status.background = context.getDrawable(R.drawable.background_trip_line_unstart)
        }
        else if(itemview["step"].toString() == "1" || itemview["step"].toString() == "2")
        {

            tv_status.text = "已开始"
            tv_status.setTextColor(Color.parseColor("#FFFFFF"))
            tv_status.background = context.getDrawable(R.drawable.background_trip_line_start)
        }else{
            tv_status.text = "已结束"
            tv_status.setTextColor(Color.parseColor("#333333"))
            tv_status.background = context.getDrawable(R.drawable.background_trip_line_finish)
        }


     iv_xq.setOnClickListener(object:View.OnClickListener{
         override fun onClick(view: View?) {
             // A running trip the user has joined opens the team page, anything else the trip details
             if ((itemview["step"].toString() == "1" || itemview["step"].toString() == "2") && itemview["is_joined"].toString().toBoolean()) {
                 // Passed on as "status": 1 when the logged-in user's id matches the trip's
                 // user_id as text, otherwise 0.
                 var fromuser: Int? = 0
                 if (itemview["user_id"].toString()== MApplication.userInfo.get("id").toString())
                     fromuser = 1


                 context.startActivity<MyTeamActivity>("id" to itemview["id"].toString(),"status" to fromuser)
             } else {
                 context.startActivity<TripInfoActivity>("id" to itemview["id"].toString())
             }
         }
     })

        lin_main.setOnClickListener(object: View.OnClickListener {
            override fun onClick(it: View?) {
                // Row taps reuse the icon's listener, so both targets navigate the same way.
                iv_xq.performClick()
            }
        })

    }



}
