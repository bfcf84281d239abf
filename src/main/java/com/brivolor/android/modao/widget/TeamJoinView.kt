/*
 * Collects a team code and an agreement checkbox, and passes the trimmed code to the listener's
 * deleteById only when both are filled; otherwise it shows a toast. The agreement text toggles the
 * checkbox on a plain tap and opens TreatyActivity from its first or second link.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.TreatyActivity

import kotlinx.android.synthetic.main.view_join_team_item.view.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import unnamed.AddressPickerListener

class TeamJoinView: RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_join_team_item, this)
    }

    fun   setListener(onListener: AddressPickerListener?){
        tv_join.setOnClickListener(View.OnClickListener {
            // Whitespace-only input trims to empty, so "  " with the box ticked shows the
            // enter-code toast; when both checks fail, the unticked box is reported first.
            if( et_code.text.toString().trim() != ""&& ck_xy.isChecked() ) {
                onListener?.deleteById(et_code.text.toString().trim())
                return@OnClickListener
            }else{
                if(!  ck_xy.isChecked) {
                    context.toast("请同意相关隐私协议")
                }else{
                    context.toast("请输入队伍口令")
                }
            }
        })

        tv_xy.setOnClickListener(View.OnClickListener {
            ck_xy.isChecked = !ck_xy.isChecked
        })

        tv_xy.setOnClickCallBack(object : AutoLinkStyleTextView.LinkClickCallBack{
            override fun onLinkClick(position: Int) {
                // Link positions other than 0 and 1 are ignored.
                if (position == 0) {
                    context.startActivity<TreatyActivity>("type" to "user_agreement", "name" to "用户协议")
                } else if (position == 1) {
                    context.startActivity<TreatyActivity>("type" to "privacy_agreement", "name" to "隐私政策")
                }
            }
        })
    }

}
