/*
 * Renders one feed post from a map of fields into an inflated layout and wires its taps. bindData
 * fills the text views and hides the location and topic rows when their values are empty. It sizes
 * an image grid from the image count, swaps in a fresh VideoImageView when a video key is present,
 * and sends taps to detail screens or to the delete callback. All child lookups go through
 * findCachedView, which keeps findViewById results per id in viewCache. Because bindData clears
 * old grid decorations and old video views before adding new ones, it can be called again on a
 * reused view.
 */
package com.brivolor.android.modao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GridSpaceItemDecoration
import com.brivolor.android.modao.adapter.ImageAdapter
import com.brivolor.android.modao.ui.activity.MyReleaseActivity
import com.brivolor.android.modao.ui.activity.VideoActivity
import com.brivolor.android.modao.util.DensityUtils
import com.brivolor.android.modao.util.Timestamp
import org.jetbrains.anko.startActivity
import unnamed.ContentView2
import unnamed.ViewIds
import java.util.Calendar

class MyDynamicView : RelativeLayout {


    /**
     * Each constructor inflates the same layout with this view as root, so its children are
     * attached directly and findCachedView can find them right after construction.
     */
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.view_my_dynamic, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_my_dynamic, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        View.inflate(context, R.layout.view_my_dynamic, this)
    }

    /**
     * Most fields are read with toString, so a missing key shows the text "null" rather than
     * failing. The casts of topics and images throw if those values are missing or of another
     * type. position is only passed on to the delete listener.
     */
    fun bindData(itemview: Map<String, Any>, listener: ContentView2?, position: Int) {
        (findCachedView(ViewIds.tv_title) as TextView).text = itemview["feed_content"].toString()
        // The row is shown only when the key exists and its string form is non-empty. Its text is
        // set further down in every case, so a hidden row still receives the value.
        if (itemview.containsKey("feed_location") && ("" != itemview["feed_location"].toString())) {

            (findCachedView(ViewIds.tv_where) as TextView).visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.tv_where) as TextView).visibility = View.GONE
        }

        if (itemview.containsKey("topics") && ("" != itemview["topics"].toString())) {
            (findCachedView(ViewIds.tv_syqc) as TextView).visibility = View.VISIBLE
            // The check above only tests the string form, so an empty list ("[]") gets here and is
            // handled by the empty-title check below.
            val topic = (itemview["topics"] as MutableList<Map<String, Any>>)
            var title = ""
            // This builds a comma list with a trailing comma; topics named A and B give "A,B,".
            for (item in topic) {
                title += item["name"].toString() + ","
            }
            if (title != "") {
                // This drops the trailing comma, so "A,B," becomes "A,B", which then gets the
                // fixed prefix.
                val title1 = title.substring(0, title.length - 1)
                (findCachedView(ViewIds.tv_syqc) as TextView).text = "同步到" + title1
            } else {
                (findCachedView(ViewIds.tv_syqc) as TextView).visibility = View.GONE
            }

        } else {
            (findCachedView(ViewIds.tv_syqc) as TextView).visibility = View.GONE
        }
        (findCachedView(ViewIds.tv_where) as TextView).text = itemview["feed_location"].toString()
        (findCachedView(ViewIds.tv_message) as TextView).text = itemview["feed_comment_count"].toString()
        (findCachedView(ViewIds.tv_dianzan) as TextView).text = itemview["like_count"].toString()
        val images = itemview["images"] as MutableList<MutableMap<String, Any>>
        val imageCount = images.size
        var rows = 0
        if (imageCount == 0) {
            (findCachedView(ViewIds.recyclerView) as RecyclerView).visibility = View.GONE
        } else {
            var colNum = 3
            // Column count: 1 image gives 1 column, 2 or 4 images give 2 columns (four become a
            // 2x2 square), and any other count gives 3.
            if (imageCount == 1) {
                colNum = 1
            } else if (imageCount == 2 || imageCount == 4) {
                colNum = 2
            } else {
                colNum = 3
            }

            // Rows depend only on the count thresholds, not on the columns. For example, 4 images
            // give 2 columns by 2 rows, 5 images give 3 columns by 2 rows, and counts above 9
            // still reserve only 3 rows.
            if (imageCount <= 3) {
                rows = 1
            } else if (imageCount <= 6) {
                rows = 2
            } else {
                rows = 3
            }

            val id = itemview["id"].toString()
            // The adapter receives the post id together with the image maps.
            val imag = ImageAdapter(context, id, images)

            (findCachedView(ViewIds.recyclerView) as RecyclerView).layoutManager = (GridLayoutManager((findCachedView(ViewIds.recyclerView) as RecyclerView).context, colNum))
            (findCachedView(ViewIds.recyclerView) as RecyclerView).adapter = (imag)
            // Any earlier decoration is removed first, so spacing doesn't stack on rebinds and
            // follows the current column count.
            while ((findCachedView(ViewIds.recyclerView) as RecyclerView).itemDecorationCount > 0) {
                (findCachedView(ViewIds.recyclerView) as RecyclerView).removeItemDecorationAt(0)
            }
            if ((findCachedView(ViewIds.recyclerView) as RecyclerView).itemDecorationCount == 0) {
                (findCachedView(ViewIds.recyclerView) as RecyclerView).addItemDecoration(
                        GridSpaceItemDecoration(
                                colNum,
                                DensityUtils.dp2px(context, 5f),
                                DensityUtils.dp2px(context, 5f)
                        )
                )
            }
            val layoutp = (findCachedView(ViewIds.recyclerView) as RecyclerView).layoutParams
            layoutp.apply {
                width = RelativeLayout.LayoutParams.MATCH_PARENT
                // Height is 230dp per row, converted to pixels before multiplying. Two rows are
                // twice dp2px(230).
                height = DensityUtils.dp2px(context, 230f) * rows
            }
            (findCachedView(ViewIds.recyclerView) as RecyclerView).layoutParams = layoutp
            (findCachedView(ViewIds.recyclerView) as RecyclerView).visibility = View.VISIBLE
            (findCachedView(ViewIds.recyclerView) as RecyclerView).setOnClickListener {
                // Tapping the grid view itself opens the release screen for this post's id.
                context.startActivity<MyReleaseActivity>("id" to itemview["id"].toString())
            }

        }

        // Only the presence of the key decides this branch; its value is passed whole to
        // bindVideo.
        if (itemview.containsKey("video")) {
            val videoImageview = VideoImageView(context)
            videoImageview.bindVideo(itemview)
            val container = findCachedView(ViewIds.player_container) as FrameLayout
            // The loop walks backwards so that removing a child does not shift the indices still
            // to be visited. Only earlier VideoImageView children are removed, so other children
            // of the container stay.
            for (i in container.childCount - 1 downTo 0) {
                if (container.getChildAt(i) is VideoImageView) container.removeViewAt(i)
            }
            (findCachedView(ViewIds.player_container) as FrameLayout).addView(videoImageview)
            (findCachedView(ViewIds.player_container) as FrameLayout).visibility = View.VISIBLE
            (findCachedView(ViewIds.lin_main) as LinearLayout).setOnClickListener {
                // With a video, tapping the main area opens the video screen; without one, it
                // opens the release screen.
                context.startActivity<VideoActivity>("id" to itemview["id"].toString())
            }
        } else {
            (findCachedView(ViewIds.player_container) as FrameLayout).visibility = View.GONE
            (findCachedView(ViewIds.lin_main) as LinearLayout).setOnClickListener {
                context.startActivity<MyReleaseActivity>("id" to itemview["id"].toString())
            }
        }
        val created_at = itemview["created_at"].toString()
        // The result is read through Calendar fields. MONTH is zero-based, hence the +1, so March
        // (MONTH 2) shows as "3" with the month suffix.
        val date = Timestamp.transToData(created_at)
        (findCachedView(ViewIds.tv_day) as TextView).text = date.get(Calendar.DATE).toString()
        (findCachedView(ViewIds.tv_month) as TextView).text = (date.get(Calendar.MONTH) + 1).toString() + "月"

        (findCachedView(ViewIds.iv_delete) as ImageView).setOnClickListener(DeleteClickListener(listener, itemview, position))
    }

    /**
     * The listener captures the post id and position at bind time. A tap does nothing when no
     * listener was given.
     */
    class DeleteClickListener(val listener: ContentView2?, val itemview: Map<String, Any>, val position: Int) : View.OnClickListener {
        override fun onClick(it: View?) {
            if (listener != null) {
                listener.setProgress(itemview["id"].toString(), position)
            }
        }
    }

    /**
     * Lookups are keyed by view id. A null result is stored, but it counts as a miss, so an id
     * absent from the layout is searched again on every call.
     */
    var viewCache = HashMap<Int, View?>()
    fun findCachedView(ids: Int): View? {
        var newView = viewCache[ids]
        if (newView == null) {
            newView = findViewById(ids)
            viewCache[ids] = newView
        }
        return newView
    }
}
