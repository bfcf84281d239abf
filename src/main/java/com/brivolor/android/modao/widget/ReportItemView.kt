/*
 * Shows one weekly road-report line: the user's name, their report count for the week and their
 * avatar, read from a list item map into the views that the constructor inflates from
 * view_reporttips_item.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import unnamed.ViewIds

class ReportItemView( context: Context?, attrs: AttributeSet? ) : RelativeLayout(context, attrs){
    init {
        View.inflate(context, R.layout.view_reporttips_item,this)
    }
    fun bindReport (listItem: Map<String, Any>){
        // Views are looked up by id from ViewIds, and the safe calls skip any view that is not
        // found.
        val tv_tips = findViewById<TextView>(ViewIds.tv_tips)
        tv_tips?.run {
            text = listItem["username"].toString()+"本周上报"+listItem["count"]+"条路况"
        }
        val iv_head = findViewById<ImageView>(ViewIds.iv_head)
        iv_head?.let {
            // The avatar URL is passed through ctrlImageSize with 26 before loading, the same
            // value given to load.
            ImageUtils.load(context,ImageUtils.ctrlImageSize(26,listItem["avatar"].toString()),it,26) }
    }

}
