/*
 * Shows one route option's name, time and distance, and highlights it when its status is 1. Time
 * and distance are truncated to Int before getAmapTime and getAmapDistence format them.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_map_selected.view.*
import org.jetbrains.anko.backgroundResource
import unnamed.RouteItem
import unnamed.getAmapDistence
import unnamed.getAmapTime

class MapSelectedItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
	init {
		inflate(context, R.layout.view_map_selected, this)
	}

	fun bind(listItem: RouteItem) {
		title.text = listItem.name
		time.text = listItem.time.toInt().getAmapTime()
		distance.text = listItem.distance.toInt().getAmapDistence()
		// Status 1 gets the selected background and a fully opaque time. Any other status uses the
		// plain background and dims all three texts to 0.2.
		if(listItem.status == 1) {
			lin_main.backgroundResource = R.drawable.background_board_tips_select
			title.alpha = 0.6f
			distance.alpha = 0.6f
			time.alpha = 1f
		} else {
			lin_main.backgroundResource = R.drawable.background_board_tips
			title.alpha = 0.2f
			distance.alpha = 0.2f
			time.alpha = 0.2f
		}
	}
}
