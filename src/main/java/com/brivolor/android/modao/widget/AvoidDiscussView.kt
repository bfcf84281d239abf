/*
 * Renders one discussion entry from a loosely typed map: the author's avatar and name (or a fixed
 * placeholder when no user is present), the creation time, and a body that appears either as text
 * or as an image. A body containing the image marker hides the text view, loads the image with the
 * marker removed, and opens ShowPhotoActivity on a debounced click.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ShowPhotoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_avoid_discuss.view.*
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener

class AvoidDiscussView constructor(context: Context?, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs){

    init {
        inflate(context, R.layout.view_avoid_discuss, this)
    }

    fun bindItem(itemView: Map<String, Any?>) {
        if (itemView.containsKey("user") && itemView["user"] != null && itemView["user"].toString().length>0) {
            val user = itemView["user"] as MutableMap<String, Any>
            val path = ImageUtils.ctrlImageSize(30, user["avatar"].toString())
            ImageUtils.load(context, path, iv_head, 30)
            tv_name.setText(user["name"].toString())
        } else {
            // An empty path is passed so the avatar view is reloaded instead of keeping an earlier
            // picture.
            ImageUtils.load(context, "", iv_head, 30)
            tv_name.setText("匿名")
        }

        // A missing or null created_at shows the text "null", because toString on a null Any?
        // returns "null"; the same holds for body.
        tv_time.setText(itemView["created_at"].toString())
        val body = itemView["body"].toString()
        // 带 "#image:" 前缀的内容是图片地址
        if (body.indexOf("#image:") != -1) {
            tv_title.visibility = View.GONE
            iv_title.visibility = View.VISIBLE
            // Every occurrence of the marker is removed, not only a prefix; "#image:a.png" becomes
            // "a.png".
            val path = body.replace("#image:", "")
            ImageUtils.loadCenterCrop(context, path, iv_title, 10)

            //设置点击
            iv_title.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                     val urls = mutableListOf(body.replace("#image:", ""))
                     // The viewer gets a one-item list, so position 0 is the only valid index.
                     context.startActivity<ShowPhotoActivity>(Pair("urls", urls), Pair("position", 0))
                }
            })
        } else {
            // Both branches set the visibility of both views, so a reused view does not keep the
            // previous entry's layout.
            tv_title.visibility = View.VISIBLE
            tv_title.setText(body)
            iv_title.visibility = View.GONE
        }
    }
}
