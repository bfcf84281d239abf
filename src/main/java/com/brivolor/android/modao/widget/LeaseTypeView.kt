/*
 * Shows one lease item with a status badge, a price, a row of tag labels and an optional failure
 * note, all read from a map. bindItem fills the children through getCachedView. It rebuilds the
 * tag row and resets the failure panel on each call, so the view can be bound again with new data.
 * The delete and edit icons get debounced listeners that keep the position and item. On a click,
 * these listeners pass the position and the item's "id" to an AddressPickerListener.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.custom.XCFlowLayout
import com.brivolor.android.modao.util.ImageUtils

import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener
import unnamed.ViewIds

/**
 * 租单类型的布局View
 */
class LeaseTypeView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    /**
     * Lazily built map from view id to child view, shared by every bindItem call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Inflating into this makes the layout's ids resolvable through findViewById.
        inflate(context, R.layout.view_lease_type, this)
    }

    /**
     * 绑定条目数据
     */
    public fun bindItem(item: Map<String, Any>, position: Int, listener: AddressPickerListener?) {
        ImageUtils.load(context, "", getCachedView(ViewIds.iv_image) as ImageView, 5)
        // Any status other than the two checked strings, including a missing key, gets the third
        // badge.
        if (item["status"] == "审核中") {
            val drawable = context.getDrawable(R.drawable.sh_shz)
            (getCachedView(ViewIds.iv_status) as ImageView).setImageDrawable(drawable)
        } else if (item["status"] == "审核失败") {
            val drawable = context.getDrawable(R.drawable.sh_shsb)
            (getCachedView(ViewIds.iv_status) as ImageView).setImageDrawable(drawable)
        } else {
            val drawable = context.getDrawable(R.drawable.zl_ysx)
            (getCachedView(ViewIds.iv_status) as ImageView).setImageDrawable(drawable)
        }
        (getCachedView(ViewIds.tv_name) as TextView).text = item["name"].toString()
        // For price 88 the text is "￥88/天" with length 5, so the 14sp span covers 1..3 ("88"). "￥"
        // and "/天" keep the default size.
        val spannableString = SpannableString("￥${item["price"]}/天")
        spannableString.setSpan(AbsoluteSizeSpan(14, true), 1, spannableString.length - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        (getCachedView(ViewIds.tv_price) as TextView).text = spannableString

        // 添加标签
        val list = item["tips"].toString().split(",") as MutableList<String>
        // -2 is WRAP_CONTENT; the margins are raw pixels, and this one params object is passed for
        // every tag.
        val layoutParams = ViewGroup.MarginLayoutParams(-2, -2)
        layoutParams.leftMargin = 5
        layoutParams.rightMargin = 5
        layoutParams.topMargin = 5
        layoutParams.bottomMargin = 5
        (getCachedView(ViewIds.xc_tips) as XCFlowLayout).removeAllViews()
        // One white label per comma-separated piece; an empty "tips" string still yields one empty
        // label.
        for (tip in list) {
            val textView = TextView(context)
            textView.text = tip
            textView.setTextColor(Color.WHITE)
            textView.setBackgroundDrawable(this.resources.getDrawable(R.drawable.xc_textview_bg))
            (getCachedView(ViewIds.xc_tips) as XCFlowLayout).addView(textView, layoutParams)
        }
        // The panel shows only for a present, non-blank-length "faild" value. Otherwise it is set
        // to GONE so an earlier note does not stay.
        if (item.containsKey("faild") && item["faild"].toString().isNotEmpty()) {
            (getCachedView(ViewIds.cl_faild) as ConstraintLayout).visibility = View.VISIBLE
            (getCachedView(ViewIds.tv_tips) as TextView).text = item["faild"].toString()
        } else {
            (getCachedView(ViewIds.cl_faild) as ConstraintLayout).visibility = View.GONE
        }
        (getCachedView(ViewIds.iv_delete) as ImageView).setOnClickListener(DeleteClickListener(listener, position, item))
        (getCachedView(ViewIds.iv_bj) as ImageView).setOnClickListener(EditClickListener(listener, position, item))
    }

    /**
     * 获取缓存的View对象信息
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * 删除图标的点击事件
     */
    class DeleteClickListener(val listener: AddressPickerListener?, val position: Int, val item: Map<String, Any>) : DebouncedClickListener() {
        /**
         * Does nothing when no listener was given.
         */
        override fun onDebouncedClick(view: View) {
            if (listener != null) {
                listener.onItemSelected(position, item["id"].toString())
            }
        }
    }

    /**
     * 编辑图标的点击事件
     */
    class EditClickListener(val listener: AddressPickerListener?, val position: Int, val item: Map<String, Any>) : DebouncedClickListener() {
        /**
         * Passes the same position and id as the delete click, but to setTitleAt.
         */
        override fun onDebouncedClick(view: View) {
            if (listener != null) {
                listener.setTitleAt(position, item["id"].toString())
            }
        }
    }

}
