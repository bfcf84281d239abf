/*
 * Shows a single job title string in tv_job and sets no click listener, so the row does nothing on
 * its own when tapped.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.view_joblist_item.view.*

class JobListItemView(context: Context?, attr: AttributeSet?=null) : RelativeLayout(context, attr) {

    init {
        inflate(context, R.layout.view_joblist_item, this)
    }

    fun bindItem(job: String) {
        tv_job.text=job
    }
}
