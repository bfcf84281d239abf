/*
 * Renders the header of one release entry (author, gender icon, time, car name, like count, title
 * and avatar) and wires its clicks. Like taps go through LikeClickListener to listener.showCount
 * with the item id and position. Title taps call listener.hideKeyboard, and avatar taps open
 * PersonalInfoActivity. Every constructor inflates the layout before bind can touch its views.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.item_more_release_top.view.*
import org.jetbrains.anko.startActivity
import unnamed.AddressPickerListener
import unnamed.DebouncedClickListener
import unnamed.ReleaseItem

class MoreReleaseTopItem : RelativeLayout {
	constructor(context: Context?) : super(context) {
		View.inflate(this.context, R.layout.item_more_release_top, this)
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		View.inflate(this.context, R.layout.item_more_release_top, this)
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		View.inflate(this.context, R.layout.item_more_release_top, this)
	}

	fun bind(itemData: ReleaseItem, position: Int, listener: AddressPickerListener?) {
		author_name.text = itemData.username
		// A sex of 1 shows drawable nv, and every other value shows nan.
		if (itemData.sex == 1) {
			iv_sex.setImageResource(R.drawable.nv)
		} else {
			iv_sex.setImageResource(R.drawable.nan)
		}
		tv_time.text = itemData.time
		author_car.text = itemData.carname
		tv_follow.text = itemData.zan.toString()
		tv_title.text = itemData.title
		ImageUtils.load(context, itemData.img, authour_head, 10)
		// A new listener is made on each bind, so the reported position matches the row this view
		// currently shows. A null listener makes the tap do nothing.
		lin_zan.setOnClickListener (LikeClickListener(listener, itemData, position))
		if (itemData.islike) {
			iv_dianzan.setImageResource(R.drawable.hongzan)
		} else {
			iv_dianzan.setImageResource(R.drawable.huiz)
		}
		authour_head.setOnClickListener {
			// user_id is converted to Int for the activity extra.
			context.startActivity<PersonalInfoActivity>("id" to itemData.user_id.toInt())
		}
		tv_title.setOnClickListener(TitleClickListener(listener))
		// The no-argument HeadClickListener has a null listener, so lin_head becomes clickable but
		// a tap runs no action.
		lin_head.setOnClickListener(HeadClickListener())
		// A tap on the car name replays the title's click, so it ends in the same hideKeyboard
		// call.
		author_car.setOnClickListener(object : DebouncedClickListener()  {
			override fun onDebouncedClick(view: View) {
				tv_title.performClick()
			}
		})
	}
}
