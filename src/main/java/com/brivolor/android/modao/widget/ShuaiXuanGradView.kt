/*
 * Renders one filter group as a title above a wrapping row of options and keeps each option's
 * checked flag up to date. bindData reads "title", the option list under "data" and the selection
 * mode under "check", then lays the options out left to right with a Flexbox manager in
 * ShuaiXuanFlexboxAdapter. Taps reported by the adapter rewrite the flags as "1" or "0" and redraw
 * the list.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.ShuaiXuanFlexboxAdapter
import kotlinx.android.synthetic.main.view_shuaixuan_grad.view.*
import unnamed.AddressPickerListener

class ShuaiXuanGradView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context,attrs) {
    init {
        View.inflate(context, R.layout.view_shuaixuan_grad,this)
    }
    fun bindData(itemView:Map<String,Any?>,position: Int, listener: AddressPickerListener?){
        tv_title.text = itemView["title"].toString()
        var layoutManagers =  FlexboxLayoutManager(context)
        layoutManagers.flexDirection  = FlexDirection.ROW
        layoutManagers.justifyContent = JustifyContent.FLEX_START
        layoutManagers.alignItems = AlignItems.CENTER
        var list : MutableList<MutableMap<String,String>> = mutableListOf()
        // The option maps are added by reference, so the checked flags written below also change
        // the maps inside itemView["data"].
        if(    itemView["data"].toString().length>0){
            list.addAll( itemView["data"] as MutableList<MutableMap<String,String>>)
        }
        var shuaixuanAdatper = ShuaiXuanFlexboxAdapter(context,list)

        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager  =layoutManagers
            adapter = shuaixuanAdatper
        }

        (recyclerView.adapter as ShuaiXuanFlexboxAdapter).apply {
            setListener(object :  AddressPickerListener {
                override fun onItemChecked(position: Int, value: Boolean) {
                    // radio: only one item may be checked at a time
                    if(itemView["check"].toString() == "radio"){
                        // Example with three options where the first is checked: checking the
                        // third sets all three to "0", then the third to "1", leaving only it
                        // checked; unchecking just clears the tapped option.
                        if(value){
                            for(item in list){
                                item["checked"]="0"
                            }
                            list[position]["checked"] = "1"
                        }else{
                            list[position]["checked"] = "0"
                        }
                    }
                    // Checkbox mode changes only the tapped option, so any number may be checked
                    // at once.
                    if(itemView["check"].toString() == "checkbox"){

                        list[position]["checked"] =   if( !value){
                            "0"
                        }else{
                            "1"
                        }
                    }
                    // This runs on every report, even when the mode is neither radio nor checkbox
                    // and nothing changed.
                    shuaixuanAdatper.notifyDataSetChanged()
                }
            })
        }
    }
}
