/*
 * Empty-state placeholder for a circle list whose title says which kind of list is empty.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_carfriend_empty.view.*

class CarFriendEmptyView(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_carfriend_empty, this)
    }

    fun bindStatus(status: Int) {
        // Status 1 selects the created-circles message; every other value falls to the
        // followed-circles message.
        if(status == 1){
            tv_title.text = "没有您创建的圈子哦~"
        }else {
            tv_title.text = "没有您关注的圈子哦~"
        }
    }
}
