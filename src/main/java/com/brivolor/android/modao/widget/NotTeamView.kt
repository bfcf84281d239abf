/*
 * Only inflates view_empty_team_item into itself; it keeps no state and has no binding method of
 * its own.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brivolor.android.modao.R

class NotTeamView : RelativeLayout {
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        View.inflate(context, R.layout.view_empty_team_item, this)
    }
}
