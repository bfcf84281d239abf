/*
 * Inflates the item_more_release_new layout into a RelativeLayout and offers no binding, so its
 * content is whatever that layout defines.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R

/**
 * Each of the three constructors inflates the same layout, so XML inflation and code construction
 * yield identical children.
 */
class MoreReleaseNewItem : RelativeLayout {
	constructor(context: Context?) : super(context) {
		View.inflate(this.context, R.layout.item_more_release_new, this)
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		View.inflate(this.context, R.layout.item_more_release_new, this)
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr
	) {
		View.inflate(this.context, R.layout.item_more_release_new, this)
	}

}
