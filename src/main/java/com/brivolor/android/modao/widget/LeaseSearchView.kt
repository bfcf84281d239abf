/*
 * Shows one lease search result by filling child views from a map of strings. The constructor
 * inflates the layout, and then bindItem reads the map keys. bindItem sizes the parts of the price
 * with spans and greys out the distance text. Every child lookup goes through getCachedView, so
 * each id calls findViewById only once per instance.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils

import unnamed.ViewIds

/**
 * 租单搜索的布局View
 */
class LeaseSearchView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    /**
     * Created on first use; maps a view id to the child found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Attaches the layout as children of this view, so findViewById in getCachedView searches
        // them.
        inflate(context, R.layout.view_lease_search, this)
    }

    /**
     * 绑定条目数据
     */
    public fun bindItem(itemView: Map<String, Any?>) {
        // 加载图片
        ImageUtils.load(context, itemView["pic"].toString(), getCachedView(ViewIds.iv_head) as ImageView, 5)
        // 设置标题
        (getCachedView(ViewIds.tv_title) as TextView).text = itemView["title"].toString()
        // 设置描述信息
        (getCachedView(ViewIds.tv_desc) as TextView).text = itemView["desc"].toString()
        // 设置信息
        (getCachedView(ViewIds.tv_info) as TextView).text = itemView["info"].toString()
        // 设置价格
        val price = itemView["price"].toString()
        // With price "12.50" the text is "￥12.50/天", dot=2 and idx=2. The 16sp span covers 1..3
        // ("12"), the 10sp span covers 4..end ("50/天"), and the dot keeps the default size. With
        // "12", idx=2 and the 10sp span starts at 3, so only "/天" is small.
        val dot = price.indexOf(".")
        val idx: Int = if (dot < 0) price.length else dot
        val spannableString = SpannableString("￥$price/天")
        spannableString.setSpan(AbsoluteSizeSpan(16, true), 1, idx + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(10, true), if (dot < 0) idx + 1 else idx + 2, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        (getCachedView(ViewIds.tv_price) as TextView).text = spannableString
        // 设置地址信息
        val textView = SpannableString(itemView["address"].toString() + " 距离" + itemView["length"].toString() + "KM")
        // Grey starts right after the first "距离", so "3KM" in "Road 距离3KM" is grey.
        val idx2 = textView.indexOf("距离")
        textView.setSpan(
            ForegroundColorSpan(Color.parseColor("#CCCCCC")),
            idx2 + 2, textView.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (getCachedView(ViewIds.tv_address) as TextView).text = textView
    }

    /**
     * 获取缓存的View对象信息
     */
    fun getCachedView(viewId: Int): View? {
        // A null entry is looked up again on the next call, so an id that is not found is never
        // cached.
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

}
