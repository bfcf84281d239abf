/*
 * Card view for one entry in a two-column list. bind sizes the cover to half the screen width
 * minus 30 px and fills the title, author, like and address texts. It also sets a tap that opens
 * VideoActivity or MyReleaseActivity with the item id, chosen by isvideo.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.MyReleaseActivity
import com.brivolor.android.modao.ui.activity.VideoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.view_main_main_item.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.windowManager
import unnamed.ListItem

class MaintemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
	init {
		inflate(context, R.layout.view_main_main_item, this)
	}

	fun bind(itemview: ListItem) {
		val params = title_img.layoutParams
		val outMetrics = DisplayMetrics()
		this.context?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
		// On a 1080 px wide screen, itemWidth is (1080 - 30) / 2 = 525, and integer division drops
		// any half pixel.
		val itemWidth = (outMetrics.widthPixels - 30) / 2
		params.width = itemWidth
		// Scale the image to the item width, keeping its aspect ratio
		val scale = (itemWidth + 0.00f) / itemview.width
		var imageHeight = (itemview.height * scale).toInt()
		// The height is capped at the screen width minus 30. A 1000×3000 image scales by 0.525 to
		// 1575 and is cut to 1050.
		if (imageHeight > outMetrics.widthPixels - 30) {
			imageHeight = outMetrics.widthPixels - 30
		}
		params.height = imageHeight
		title_img.layoutParams = params
		// An empty title hides the text view instead of leaving an empty row.
		if (itemview.title.length > 0) {
			tv_title.text = itemview.title
			tv_title.visibility = View.VISIBLE
		} else {
			tv_title.text = itemview.title
			tv_title.visibility = View.GONE
		}
		tv_name.text = itemview.author
		tv_zan.text = itemview.giving
		tv_address.text = itemview.address
		// Each bind replaces the tap listener, so a reused view opens the id of the item it was
		// last bound to.
		lin_main.setOnClickListener {
			if (itemview.isvideo) {
				context.startActivity<VideoActivity>("id" to itemview.id)
			} else {
				context.startActivity<MyReleaseActivity>("id" to itemview.id)
			}
		}
		if (itemview.isvideo) {
			iv_video.visibility = View.VISIBLE
		} else {
			iv_video.visibility = View.GONE
		}
		ImageUtils.load(context, ImageUtils.ctrlImageSize(50, itemview.head), iv_head, 12)
		// The cover URL is sized from itemWidth so that it matches the width set on title_img
		// above.
		ImageUtils.load(context, ImageUtils.ctrlIndexImageSize(itemWidth, itemview.img), title_img)
	}
}
