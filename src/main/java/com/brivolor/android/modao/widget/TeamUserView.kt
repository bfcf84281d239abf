/*
 * Shows one team member from a map. tv_dz is visible only when iscreate prints as "1". iv_head
 * loads the avatar through ImageUtils unless avatar equals the empty string, in which case the
 * image view is left untouched.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.view_team_user_item.view.*

class TeamUserView: RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_team_user_item, this)
    }

    fun bindUser(itemView: Map<String, Any?>){
        if(itemView["iscreate"].toString() == "1"){
            tv_dz.visibility = View.VISIBLE
        }else{
            tv_dz.visibility = View.GONE
        }
        if(itemView["avatar"]!=""){
            ImageUtils.load(context, itemView["avatar"].toString(),iv_head, 40)
        }

    }
}
