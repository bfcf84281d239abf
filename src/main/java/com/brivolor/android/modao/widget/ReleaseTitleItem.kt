/*
 * Shows the header of one released post from a loosely typed map: text, time, reward count, image
 * banner, comment count and location. The constructor inflates the layout, and bindData reads keys
 * from feedResult and writes them into children found through the cached getView. Reward and title
 * taps go to the ContentView2 listener through RewardClickListener and TitleClickListener, while a
 * banner tap opens ShowPhotoActivity with all image urls and the tapped position.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ShowPhotoActivity

import org.jetbrains.anko.startActivity

import unnamed.BannerListener
import unnamed.ContentView2
import unnamed.ViewIds

class ReleaseTitleItem : RelativeLayout {

	constructor(context: Context?, attrs: AttributeSet?=null) : super(context, attrs) {
		View.inflate(context, R.layout.item_my_release_title, this)
	}

	fun bindData(feedResult: Map<String, Any?>,listener: ContentView2?) {
		// toString on a missing or null value gives "null", which is not empty, so only an empty
		// string hides the title.
		if (feedResult.get("feed_content").toString().isNotEmpty()) {
			var tv_title = getView(ViewIds.tv_title) as TextView
			tv_title.setText(feedResult.get("feed_content").toString())
			tv_title.visibility = View.VISIBLE
		} else {
			var tv_title = getView(ViewIds.tv_title) as TextView
			tv_title.setText(feedResult.get("feed_content").toString())
			tv_title = getView(ViewIds.tv_title) as TextView
			tv_title.visibility = View.GONE
		}
		var tv_time = getView(ViewIds.tv_time) as TextView
		tv_time.setText(feedResult.get("created_at").toString())

		// The text falls back to 已打赏0 when the key is absent or its value prints empty. Otherwise
		// the value must be a map, and its count is appended, so a count of 3 gives 已打赏3.
		if (feedResult.containsKey("reward_count") && feedResult.get("reward_count").toString().length != 0) {
			val reward_count = feedResult.get("reward_count") as MutableMap<String, Any>
			if (reward_count.get("count").toString() == "0") {
				var tv_dssl = getView(ViewIds.tv_dssl) as TextView
				tv_dssl.setText("已打赏0")
			} else {
				var tv_dssl = getView(ViewIds.tv_dssl) as TextView
				tv_dssl.setText("已打赏" + reward_count.get("count"))
			}
		} else
		{
			var tv_dssl = getView(ViewIds.tv_dssl) as TextView
			tv_dssl.setText("已打赏0")
		}
		var iv_dsxx = getView(ViewIds.iv_dsxx) as ImageView
		iv_dsxx.setImageDrawable(context.getDrawable(R.drawable.wdashang))
		iv_dsxx = getView(ViewIds.iv_dsxx) as ImageView
		iv_dsxx.setOnClickListener(RewardClickListener(listener,feedResult))
		val urls = ArrayList<String>()
		// images is cast without a check, so the map must hold a list under this key. The urls are
		// collected in list order.
		val images = feedResult.get("images") as MutableList<MutableMap<String, Any>>
		for (item in images) {
			urls.add(item.get("url").toString())
		}

		var banner = getView(ViewIds.banner) as Banner
		banner.setImageLoader(BannerListener())
		// setViewUrls is called only when at least one url exists.
		if (urls.size > 0) {
			banner = getView(ViewIds.banner) as Banner
			banner.setViewUrls(urls)
		}

		banner = getView(ViewIds.banner) as Banner
		// The lambda captures this bind's urls, so the photo screen gets the same list the banner
		// was given, along with the tapped position.
		banner.setOnBannerItemClickListener { position ->
				context.startActivity<ShowPhotoActivity>("urls" to urls,"position" to position)
		}

		var tv_feed_count = getView(ViewIds.tv_feed_count) as TextView
		tv_feed_count.setText("评论" + feedResult.get("feed_comment_count").toString())

		// Without a location, the no-address text is set but the view is made INVISIBLE. Unlike
		// GONE, which the title uses, this keeps its space in the layout.
		if (feedResult.containsKey("feed_location") && feedResult.get("feed_location").toString() != "") {
			var tv_where = getView(ViewIds.tv_where) as TextView
			tv_where.setText(feedResult.get("feed_location").toString())
			tv_where = getView(ViewIds.tv_where) as TextView
			tv_where.visibility = View.VISIBLE
		} else{
			var tv_where = getView(ViewIds.tv_where) as TextView
			tv_where.setText(context.getString(R.string.no_address))
			tv_where = getView(ViewIds.tv_where) as TextView
			tv_where.visibility = View.INVISIBLE
		}

		var tv_title = getView(ViewIds.tv_title) as TextView
		tv_title.setOnClickListener(TitleClickListener(listener))
	}

	// Views looked up by id are cached so repeated binds skip findViewById
	var viewCache: HashMap<Int, View?>? = null
	/**
	 * As in ReleaseNewItem, a stored null is looked up again, and the callers' non-null casts need
	 * every id to exist.
	 */
	fun getView(id: Int): View? {
		if (viewCache == null)
			viewCache = HashMap<Int, View?>()
		return viewCache!!.getOrPut(id) { findViewById(id) }
	}
}
