/*
 * Inflates the create-team row and, once setCreateListener has been called, forwards a tap on
 * lin_created to the given listener's onBackPressed. Before that call this class sets no click
 * handler, and a null listener turns the tap into a no-op.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

import kotlinx.android.synthetic.main.view_create_team_item.view.*

import unnamed.AddressPickerListener

class TeamCreatView: RelativeLayout{
    class CreatClickListener(private val onListener: AddressPickerListener?) : View.OnClickListener {
        override fun onClick(it: View) {
            onListener?.onBackPressed()
        }
    }

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_create_team_item, this)
    }

    fun setCreateListener(onListener: AddressPickerListener?){
        lin_created.setOnClickListener(CreatClickListener( onListener));
    }
}
