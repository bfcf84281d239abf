/*
 * Fills an album group header with time and user text and an upload summary: a video entry always
 * reads as one video uploaded, and any other type shows the count value as a number of pictures.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_trip_album_title.view.*

class TripAlbumTitleView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.view_trip_album_title, this)
    }

    fun bindTitle(itemview: Map<String, Any>) {
        tv_time.text = itemview.get("time").toString()
        tv_user.text = itemview.get("user").toString()
        if (itemview.get("type") == "video") {
            tv_count.text = "上传了1个视频"
        } else {
            tv_count.text = "上传了" + itemview.get("count") + "张图片"
        }
    }
}
