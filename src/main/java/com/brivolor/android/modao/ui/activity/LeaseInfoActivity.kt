/*
 * Shows a lease detail screen. initView wires the back, like and share icons, sets the title,
 * builds three fixed comment rows and binds them to a LeaseCommentAdapter together with extras.
 * The comments are added before the adapter is created, so the first layout already shows them.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.LeaseCommentAdapter
import unnamed.DebouncedClickListener
import unnamed.ViewIds

class LeaseInfoActivity : BaseActivity() {
    /**
     * Passed to the adapter as it is; this class never adds entries, so the adapter gets an empty
     * map from here.
     */
    var extras = mutableMapOf<String,Any>()
    var comments:MutableList<MutableMap<String, Any>> = mutableListOf<MutableMap<String, Any>>()
    override fun getLayoutId(): Int {
        return R.layout.activity_lease_info
    }

    override fun initView() {
        ViewIds.iv_back.let {
            findViewById<ImageView>(it).setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    finish()
                }
            })
        }
        ViewIds.headerTitle.let {
            findViewById<TextView>(it).text = "租赁"
        }
        ViewIds.iv_like.let {
            // Each icon gets its own listener instance, and each listener debounces its own
            // clicks.
            findViewById<ImageView>(it).setOnClickListener(LikeClickListener())
        }
        ViewIds.iv_share.let {
            findViewById<ImageView>(it).setOnClickListener(ShareClickListener())
        }
        // Every comment row uses the keys name, title, time and star, with star an Int from 3 to 5
        // here.
        var one = mutableMapOf<String, Any>(
            "name" to "王明",
            "title" to "车子很不错，性能很好",
            "time" to "2021/05/24",
            "star" to 3
        )
        comments.add(one)
        one = mutableMapOf<String, Any>(
            "name" to "陈小红",
            "title" to "第一次租车来使用，总体非常良好，很帅！",
            "time" to "2021/05/23",
            "star" to 4
        )
        comments.add(one)
        one = mutableMapOf<String, Any>(
            "name" to "风行者",
            "title" to "风行者，唯吾独尊！",
            "time" to "2021/05/22",
            "star" to 5
        )
        comments.add(one)

        ViewIds.recyclerView.let {
            val list = findViewById<RecyclerView>(it)
            list.setHasFixedSize(true)
            // The list's context is this activity, and it is used for both the layout manager and
            // the adapter.
            val context = list.context
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = LeaseCommentAdapter(context, this.comments,extras)
        }
    }

}
