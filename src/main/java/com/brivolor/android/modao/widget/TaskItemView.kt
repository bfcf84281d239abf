package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.brivolor.android.modao.R
import kotlinx.android.synthetic.main.item_task.view.*

/**
 * One row of MyTaskActivity's task list (user/tasks): the task's title and the fuel it earns, read
 * with the keys of the fuel records OilItemView shows.
 */
class TaskItemView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        View.inflate(context, R.layout.item_task, this)
    }

    fun bind(item: Map<String, Any>) {
        tv_title.text = item["title"].toString()
        tv_count.text = "+" + item["amount"]
    }
}
