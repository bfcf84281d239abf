/*
 * Shows one team from a string-keyed map. bindItem fills four text views, then sets two handlers
 * that read the same map when tapped. A row tap opens MyTeamActivity or TripInfoActivity,
 * depending on step and is_joined. A tap on the message icon opens ChatActivity for the team's
 * group.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.ChatActivity
import com.brivolor.android.modao.ui.activity.MyTeamActivity
import com.brivolor.android.modao.ui.activity.TripInfoActivity

import kotlinx.android.synthetic.main.view_team_item.view.*

import org.jetbrains.anko.startActivity

class TeamItemView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_team_item, this)
    }

    fun bindItem(itemview: Map<String, Any?>, status: Int) {
        tv_code.text = "车队口令："+itemview["password"]
        tv_name.text = itemview["title"].toString()+""
        tv_time.text = itemview["muster_at"].toString()+""
        tv_start.text = itemview["muster_show"].toString()+""
        lin_main.setOnClickListener {
            // Only steps "1" and "2" can lead to MyTeamActivity; any other step, including a
            // missing one that prints as "null", opens TripInfoActivity.
            if (itemview["step"].toString() == "1" || itemview["step"].toString() == "2") {
                // toBoolean is true only for the text "true" in any case, so "1" or a missing
                // value counts as not joined. For example, step "2" with is_joined "true" goes on
                // to MyTeamActivity.
                if (itemview["is_joined"].toString().toBoolean()) {
                    // 1 when the current user created this team
                    var mystatus = if (itemview["user_id"].toString() == MApplication.userInfo.get("id").toString()) {
                        1
                    } else {
                        0
                    }
                    context.startActivity<MyTeamActivity>("id" to itemview["id"].toString(), "status" to mystatus)
                } else {
                    context.startActivity<TripInfoActivity>("id" to itemview["id"].toString())
                }
            } else {
                context.startActivity<TripInfoActivity>("id" to itemview["id"].toString())
            }

        }
        iv_message.setOnClickListener {
            context.startActivity<ChatActivity>("username" to itemview["im_group_id"].toString(),"isGroup" to true )
        }
    }
}
