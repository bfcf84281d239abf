/*
 * Inflates a record item layout. Only after setListener does a click on lin_created reach the
 * given ContentView2's hideEmpty.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

import unnamed.ContentView2
import unnamed.ViewIds

class VedioRecodeView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_vedio_recode_item,this)
    }

    fun setListener(onListener: ContentView2?) {
        findViewById<RelativeLayout>(ViewIds.lin_created).setOnClickListener(VedioRecodeClickListener(onListener))
    }

    /**
     * Holds the possibly null ContentView2; a null one makes clicks do nothing.
     */
    class VedioRecodeClickListener(private val onListener: ContentView2?) : View.OnClickListener {
        override fun onClick(view: View?) {
            onListener?.hideEmpty()
        }
    }
}
