/*
 * Shows one picked image's thumbnail and size, and passes the image map to a ContentView2 through
 * onFormSubmitted when the row is tapped.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.hyphenate.util.TextFormater
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_image_pic_item.view.*
import unnamed.ContentView2

class ImagePicView(context: Context?, attr: AttributeSet?=null) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.view_image_pic_item, this)
    }

    fun bindItem(map: MutableMap<String, Any>, onListener: ContentView2?) {
        // A non-empty local "path" is used before the remote "url"; for example, path "" falls
        // back to url.
        if (map.containsKey("path") && map["path"].toString().isNotEmpty()) {
            ImageUtils.load(context, map["path"].toString(), iv_thumb)
        } else {
            ImageUtils.load(context, map["url"].toString(), iv_thumb)
        }
        // size must parse as a Long; a missing key gives "null", and toLong then throws
        // NumberFormatException during binding.
        tv_size.text = TextFormater.getDataSize(map["size"].toString().toLong())
        lin_created.setOnClickListener (PicClickListener(onListener, map));
    }

    /**
     * Passes the same mutable map that was bound, so any change the callback makes is seen by the
     * map's owner.
     */
    class PicClickListener(private val onListener: ContentView2?, private val map: MutableMap<String, Any>) : View.OnClickListener {
        override fun onClick(it: View?) {
            onListener?.onFormSubmitted(map)
        }
    }
}
