/*
 * Fills one entry of a release list from a ReleaseItem: name, sex icon, time, car, like count, an
 * optional "@name" reply target, title, avatar, like icon and a summary of the replies under it.
 * Each constructor inflates the same layout, and bindData then writes every child through getView,
 * which keeps the lookups in viewCache so one instance can be bound again with new data. Taps go
 * either to the ContentView2 listener through listener objects built per bind, or straight to
 * activities through Anko startActivity with id extras.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.MoreMyReleaseNewActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.ReleaseItem
import unnamed.ViewIds

class ReleaseNewItem : RelativeLayout {
	/**
	 * The three constructors inflate the same layout, so the children that bindData casts exist
	 * whichever constructor the framework calls.
	 */
	constructor(context: Context?) : super(context) {
		View.inflate(getContext(), R.layout.item_my_release_new, this)
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		View.inflate(getContext(), R.layout.item_my_release_new, this)
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		View.inflate(getContext(), R.layout.item_my_release_new, this)
	}

	/**
	 * Each optional view gets both its content and its visibility set in every branch, so a rebind
	 * hides whatever an earlier bind showed. position reaches only the like listener, and releaid
	 * only the more-replies screen.
	 */
	fun bindData(itemData: ReleaseItem, listener: ContentView2?, position: Int, releaid: String) {
		var author_name = getView(ViewIds.author_name) as TextView
		author_name.setText(itemData.username)
		// Only sex == 2 picks the nv drawable; any other value, such as 0 or 1, falls back to nan.
		if (itemData.sex == 2) {
			var iv_sex = getView(ViewIds.iv_sex) as ImageView
			iv_sex.setImageResource(R.drawable.nv)
		} else {
			var iv_sex = getView(ViewIds.iv_sex) as ImageView
			iv_sex.setImageResource(R.drawable.nan)
		}
		var tv_time = getView(ViewIds.tv_time) as TextView
		tv_time.setText(itemData.time)
		var author_car = getView(ViewIds.author_car) as TextView
		author_car.setText(itemData.carname)
		var tv_follow = getView(ViewIds.tv_follow) as TextView
		tv_follow.setText(itemData.zan.toString())
		// A non-empty replay shows "@name". Its "id" entry must be numeric text, because it is
		// parsed with toInt only when tapped.
		if (!itemData.replay.isEmpty()) {
			var tv_relay = getView(ViewIds.tv_relay) as TextView
			tv_relay.setText("@" + itemData.replay.get("name"))
			tv_relay = getView(ViewIds.tv_relay) as TextView
			tv_relay.setOnClickListener(object : DebouncedClickListener() {
				override fun onDebouncedClick(view: View) {
					context.startActivity<PersonalInfoActivity>("id" to itemData.replay.get("id").toString().toInt())
				}
			})
			tv_relay = getView(ViewIds.tv_relay) as TextView
			tv_relay.visibility = View.VISIBLE
		} else {
			var tv_relay = getView(ViewIds.tv_relay) as TextView
			tv_relay.visibility = View.GONE
		}
		var tv_title = getView(ViewIds.tv_title) as TextView
		tv_title.setText(itemData.title)
		var lin_zan = getView(ViewIds.lin_zan) as LinearLayout
		// A new listener is built on each bind with this itemData and position, so a reused view
		// reports its current row rather than an older one.
		lin_zan.setOnClickListener(LikeClickListener(listener, itemData, position))
		val imgUrl = itemData.img
		val authour_head = getView(ViewIds.authour_head) as ImageView
		ImageUtils.load(context, imgUrl, authour_head, 10)
		// islike only chooses the icon here; this view never changes the like state itself.
		if (itemData.islike) {
			var iv_dianzan = getView(ViewIds.iv_dianzan) as ImageView
			iv_dianzan.setImageResource(R.drawable.hongzan)
		} else {
			var iv_dianzan = getView(ViewIds.iv_dianzan) as ImageView
			iv_dianzan.setImageResource(R.drawable.huiz)
		}

		// A null or empty others list hides lin_other. With one entry, its author and title show
		// inline. With two or more, only the summary shows: three entries led by A read "A等人
		// 共3个回复>". Tapping the summary opens the full list.
		if (itemData.others != null) {
			if (itemData.others!!.isNotEmpty()) {
				var lin_other = getView(ViewIds.lin_other) as LinearLayout
				lin_other.visibility = View.VISIBLE
				val itemOthers = itemData.others
				if (itemOthers != null) {
					if (itemOthers.size == 1) {
						var tv_author = getView(ViewIds.tv_author) as TextView
						tv_author.setText(itemOthers[0].username)
						var tv_atitle = getView(ViewIds.tv_atitle) as TextView
						tv_atitle.setText(itemOthers[0].title)
						tv_author = getView(ViewIds.tv_author) as TextView
						tv_author.visibility = View.VISIBLE
						tv_atitle = getView(ViewIds.tv_atitle) as TextView
						tv_atitle.visibility = View.VISIBLE
						var tv_more = getView(ViewIds.tv_more) as TextView
						tv_more.visibility = View.GONE
					} else {
						var tv_more = getView(ViewIds.tv_more) as TextView
						tv_more.setText(itemOthers[0].username + "等人  共" + itemOthers.size + "个回复>")
						var tv_author = getView(ViewIds.tv_author) as TextView
						tv_author.visibility = View.GONE
						var tv_atitle = getView(ViewIds.tv_atitle) as TextView
						tv_atitle.visibility = View.GONE
						tv_more = getView(ViewIds.tv_more) as TextView
						tv_more.visibility = View.VISIBLE
						tv_more = getView(ViewIds.tv_more) as TextView
						tv_more.setOnClickListener(object : View.OnClickListener {
							override fun onClick(v: View?) {
								// This item's id is sent as "commentid", alongside the
								// releaid given to bindData.
								context.startActivity<MoreMyReleaseNewActivity>("id" to releaid, "commentid" to itemData.id)
							}

						})
					}
				}
			} else {
				var lin_other = getView(ViewIds.lin_other) as LinearLayout
				lin_other.visibility = View.GONE
			}
		} else {
			var lin_other = getView(ViewIds.lin_other) as LinearLayout
			lin_other.visibility = View.GONE
		}

		// A tap on the main body reports this item to the listener, while the avatar below has its
		// own handler.
		var lin_main = getView(ViewIds.lin_main) as LinearLayout
		lin_main.setOnClickListener(ItemClickListener(listener, itemData))

		authour_head.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// user_id is converted with toInt when the avatar is tapped, not when the row is
				// bound.
				context.startActivity<PersonalInfoActivity>("id" to itemData.user_id.toInt())
			}

		})
	}

	// Views looked up by id are cached so repeated binds skip findViewById
	var viewCache: HashMap<Int, View?>? = null
	/**
	 * The cache is created on first use. A stored null counts as absent for getOrPut, so an id
	 * that is not found is looked up again on every call. Callers cast with a non-null as, so
	 * every id they pass must exist in the inflated layout.
	 */
	fun getView(id: Int): View? {
		if (viewCache == null)
			viewCache = HashMap<Int, View?>()
		return viewCache!!.getOrPut(id) { findViewById(id) }
	}

}
