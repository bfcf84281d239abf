/*
 * Binds a list of feed maps to full-screen video pages in a ViewPager and reuses page views
 * through a small pool. instantiateItem takes a pooled view or inflates one, reads the nested
 * "video", "cover", "resource" and "user" maps, and starts a preload task for the video url. It
 * then fills texts and icons and sets click handlers. Most handlers call the listener, and the
 * page is updated only when the passed ContentView2's hideKeyboard runs. destroyItem cancels the
 * preload for the same url, stops the follow countdown if it belongs to that page, and returns the
 * view to the pool; setPrimaryItem records the page in front.
 */
package com.brivolor.android.modao.adapter

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.dialog.ReportDialogActivity
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.videoplay.TikTokController
import com.brivolor.android.modao.videoplay.videoplayer.player.VideoView

import java.util.LinkedHashMap

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.DebouncedClickListener

class Tiktok2Adapter : PagerAdapter {
    /**
     * Each element must hold a "video" map, with "cover" and "resource" maps inside it, and a
     * "user" map. The unchecked casts in instantiateItem and destroyItem throw if any of these is
     * missing or of another type.
     */
    val videoBeans: List<Map<String, Any>>
    /**
     * When this is null, clicks on the heart, head, message, follow and reward views do nothing.
     */
    var listener: ContentView2? = null
    /**
     * One timer is shared by all pages, so starting a follow countdown on one page cancels any
     * countdown running on another.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Stays null until the ViewPager first calls setPrimaryItem.
     */
    var currentView: View? = null
        private set
    /**
     * Passed unchanged to every addPreloadTask call.
     */
    private val status: String
    /**
     * destroyItem appends views and instantiateItem takes from the front, so pooled views are
     * reused oldest first.
     */
    private val recycledViews: MutableList<View> = mutableListOf()
    /**
     * Holds the page that owns countDownTimer, so destroyItem stops the timer only when that page
     * is removed.
     */
    private var countDownView: View? = null

    constructor(mVideoBeans: List<Map<String, Any>>, status: String) {
        videoBeans = mVideoBeans
        this.status = status
    }

    /**
     * Looks up the page's child views once, and these fields assume the item layout. The adapter
     * dereferences most of them with !!, so a layout without one of these ids throws on bind.
     */
    class ViewHolder(itemView: View) {
        private val videoView: VideoView<Any?> = itemView.findViewById(R.id.video_view)

        fun bind(position: Int) {
        }

        /**
         * One controller per page; the adapter loads the cover image into its thumb.
         */
        val controller: TikTokController = TikTokController(itemView.context)
        val nameText: TextView? = itemView.findViewById(R.id.tv_name)

        val contentText: TextView? = itemView.findViewById(R.id.tv_content)

        val headIcon: ImageView? = itemView.findViewById(R.id.iv_head)

        val fansText: TextView? = itemView.findViewById(R.id.tv_fans)

        val messageText: TextView? = itemView.findViewById(R.id.tv_message)

        val shareText: TextView? = itemView.findViewById(R.id.tv_share)
        val shareIcon: ImageView? = itemView.findViewById(R.id.iv_share)

        val heartIcon: ImageView? = itemView.findViewById(R.id.iv_heart)

        val messageIcon: ImageView? = itemView.findViewById(R.id.iv_message)

        val touIcon: ImageView? = itemView.findViewById(R.id.iv_tous)

        val dashangIcon: ImageView? = itemView.findViewById(R.id.iv_dashang)
        val dashangText: TextView? = itemView.findViewById(R.id.tv_dashang)

        val followIcon: ImageView? = itemView.findViewById(R.id.iv_follow)

        init {
            // Storing the holder in the tag lets instantiateItem recover it from a pooled view
            // without another lookup.
            itemView.tag = this
            videoView.setLooping(true)
            videoView.setScreenScaleType(0)
            videoView.setVideoController(controller)
        }
    }
    
    override fun getCount(): Int = videoBeans.size

    /**
     * instantiateItem returns the page view itself as the key object, so identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean = view === o

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        var convertView: View? = null
        // With an empty pool a new view is inflated below instead.
        if (recycledViews.size > 0) {
            convertView = recycledViews[0]
            recycledViews.removeAt(0)
        }

        val viewHolder: ViewHolder
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.item_tiktok_2, container, false)
            viewHolder = ViewHolder(convertView!!)
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        val videoBean = videoBeans.get(position)

        val video: MutableMap<String, Any> = videoBean["video"] as MutableMap<String, Any>
        val videoCover: MutableMap<String, Any> = video["cover"] as MutableMap<String, Any>
        val videoResource: MutableMap<String, Any> = video["resource"] as MutableMap<String, Any>
        val user: MutableMap<String, Any> = videoBean["user"] as MutableMap<String, Any>

        // Paired with cancelTask for the same url in destroyItem.
        MApplication.mPreloadManager.addPreloadTask(
            videoResource["url"].toString(),
            position,
            status
        )

        // The cover image is shown through the controller's thumb view.
        ImageUtils.load(context, videoCover["url"].toString(), viewHolder.controller.thumb)

        viewHolder.nameText!!.setText(user["name"].toString())
        viewHolder.contentText!!.setText(videoBean["feed_content"].toString())
        viewHolder.shareText!!.setText(videoBean["shares_count"].toString())
        viewHolder.messageText!!.setText(videoBean["feed_comment_count"].toString())
        // fansText shows like_count, and the heart handler later parses this text back with toInt,
        // so it must be a plain integer string.
        viewHolder.fansText!!.setText(videoBean["like_count"].toString())

        // toBoolean is true only for the text "true", ignoring case; a missing key becomes "null"
        // and counts as not liked.
        if (videoBean["has_liked"].toString().toBoolean()) {
            viewHolder.heartIcon!!.setImageResource(R.drawable.yidianz)
        } else {
            viewHolder.heartIcon!!.setImageResource(R.drawable.wdianzan)
        }

        ImageUtils.load(
            context,
            user["avatar"].toString(),
            viewHolder.headIcon!!,
            44
        )


        // has_liked is read from videoBeans at click time, not when the page is bound. The third
        // argument tells loadItem whether the item is currently liked. This code never writes
        // has_liked back, so which branch the next click takes depends on the map at that moment.
        viewHolder.heartIcon!!.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                if (videoBeans[position]["has_liked"].toString().toBoolean()) {
                    listener?.loadItem(
                        videoBeans[position]["id"].toString(),
                        position,
                        true,
                        object : ContentView2 {
                            override fun hideKeyboard() {
                                viewHolder.heartIcon!!.setImageResource(R.drawable.wdianzan)
                                // Decrements the shown count, e.g. "12" becomes "11". Text that is
                                // not a plain integer throws NumberFormatException.
                                viewHolder.fansText!!.setText((viewHolder.fansText!!.text.toString().toInt() - 1).toString())
                            }
                        })
                } else {
                    listener?.loadItem(
                        videoBeans[position]["id"].toString(),
                        position,
                        false,
                        object : ContentView2 {
                            override fun hideKeyboard() {
                                viewHolder.heartIcon!!.setImageResource(R.drawable.yidianz)
                                // Increments the shown count, e.g. "12" becomes "13".
                                viewHolder.fansText!!.setText((viewHolder.fansText!!.text.toString().toInt() + 1).toString())
                            }
                        })
                }
            }
        })
        viewHolder.shareIcon!!.setOnClickListener {
            // share_uri is built from the id, e.g. id 42 gives "?video=42". share_title appends a
            // fixed suffix to the author's name.
            val shareMap: MutableMap<String, Any?> = mutableMapOf(
                "share_id" to videoBeans[position]["id"].toString(),
                "share_type" to "share_video",
                "share_title" to user["name"].toString() + "的动态",
                "share_desc" to videoBeans[position]["feed_content"].toString(),
                "share_uri" to "?video=" + videoBeans[position]["id"],
                "share_image" to videoCover["url"].toString()
            )
            // Anko passes the map as the intent extra "sharemap".
            context.startActivity<ShareDialogActivity>(
                "sharemap" to shareMap
            )
        }
        viewHolder.headIcon!!.setOnClickListener {
            listener?.requestItem(
                user["id"].toString(),
                position,
                object : ContentView2 {
                    // Applies the same three-way follow-icon rule used after the listeners are
                    // set. Hiding wins for the viewer's own post, then for an author already
                    // followed. Otherwise the follow button is shown.
                    override fun hideKeyboard() {
                        if (user["id"].toString() == MApplication.userInfo["id"].toString()) {
                            viewHolder.followIcon!!.setVisibility(View.GONE)
                        } else if (user["has_follower"].toString().toBoolean()) {
                            viewHolder.followIcon!!.setImageDrawable(
                                context.getDrawable(
                                    R.drawable.spygguznz
                                )
                            )
                            viewHolder.followIcon!!.setVisibility(View.GONE)
                        } else {
                            viewHolder.followIcon!!.setVisibility(View.VISIBLE)
                            viewHolder.followIcon!!.setImageDrawable(
                                context.getDrawable(
                                    R.drawable.spxiaojiah
                                )
                            )
                        }
                    }
                })
        }
        viewHolder.messageIcon!!.setOnClickListener {
            // The callback re-reads feed_comment_count from videoBeans when it runs, so the shown
            // count changes only if that map entry was changed before the call.
            listener?.fetchItem(videoBeans[position]["id"].toString(), position, object : ContentView2 {
                override fun hideKeyboard() {
                    viewHolder.messageText!!.setText(
                        videoBeans[position]["feed_comment_count"].toString()
                    )
                }
            })
        }
        viewHolder.touIcon!!.setOnClickListener {
            // The report screen receives the item id, its text, the author's name and id, and the
            // fixed type "video".
            val map = LinkedHashMap<String, Any>()
            map["id"] = videoBeans[position]["id"].toString()
            map["title"] = videoBeans[position]["feed_content"].toString()
            map["uname"] = user["name"].toString()
            map["uid"] = user["id"].toString()
            map["type"] = "video"
            context.startActivity<ReportDialogActivity>(
                "map" to map
            )
        }

        // The text and the icon share one action: a click on the text is replayed as a click on
        // the icon.
        viewHolder.dashangText!!.setOnClickListener(DashangClickListener(viewHolder))

        viewHolder.dashangIcon!!.setOnClickListener {
            listener?.showTitle("rewards", videoBeans[position]["id"].toString())
        }
        // Set on every bind because a pooled view may still carry the icon state of the page it
        // showed before.
        if (user["id"].toString() == MApplication.userInfo["id"].toString()) {
            viewHolder.followIcon!!.setVisibility(View.GONE)
        } else if (user["has_follower"].toString().toBoolean()) {
            viewHolder.followIcon!!.setImageDrawable(context.getDrawable(R.drawable.spygguznz))
            viewHolder.followIcon!!.setVisibility(View.GONE)
        } else {
            viewHolder.followIcon!!.setVisibility(View.VISIBLE)
            viewHolder.followIcon!!.setImageDrawable(context.getDrawable(R.drawable.spxiaojiah))
        }

        // The third argument is the opposite of the current has_follower, i.e. the state being
        // requested. The callback reads has_follower again, so the branch it takes depends on
        // whether the map was updated before hideKeyboard runs.
        viewHolder.followIcon?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                listener?.loadJob(
                    user["id"].toString(),
                    position,
                    !user["has_follower"].toString().toBoolean(),
                    object : ContentView2 {
                        override fun hideKeyboard() {
                            if (user["has_follower"].toString().toBoolean()) {
                                viewHolder.followIcon!!.setImageDrawable(
                                    context.getDrawable(
                                        R.drawable.spygguznz
                                    )
                                )
                                // Keeps the follow button hidden for 20 seconds after following
                                countDownTimer?.cancel()
                                // convertView is this page's view, so the timer is tied to this
                                // page and no other.
                                countDownView = convertView
                                countDownTimer =
                                    object : CountDownTimer((20 * 1000).toLong(), 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            viewHolder.followIcon!!.setVisibility(View.GONE)
                                        }

                                        override fun onFinish() {
                                            // Clears the shared fields only if no newer timer has
                                            // replaced this one, so a finishing old timer cannot
                                            // wipe a newer page's state.
                                            if (countDownTimer === this) {
                                                countDownTimer = null
                                                countDownView = null
                                            }
                                        }
                                    }
                                countDownTimer?.start()
                            } else {
                                viewHolder.followIcon!!.setImageDrawable(
                                    context.getDrawable(
                                        R.drawable.spxiaojiah
                                    )
                                )
                                viewHolder.followIcon!!.setVisibility(View.VISIBLE)
                            }
                        }
                    })
            }
        })


        viewHolder.bind(position)

        // The view is added here and returned as the page key that isViewFromObject compares
        // against.
        container.addView(convertView)
        return convertView!!
    }
    
    /**
     * Detaches the page, releases the video by the same url addPreloadTask used, then pools the view
     * for the next instantiateItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val itemView = obj as View
        container.removeView(itemView)
        // The url is read again from the map by position, so the same key passed to addPreloadTask
        // is cancelled.
        val videoBean = videoBeans.get(position)
        val video: MutableMap<String, Any> = videoBean["video"] as MutableMap<String, Any>
        val videoResource: MutableMap<String, Any> = video["resource"] as MutableMap<String, Any>
        MApplication.mPreloadManager.cancelTask(videoResource["url"].toString(), true)
        // A countdown started on another page keeps running.
        if (countDownView === itemView) {
            countDownTimer?.cancel()
            countDownTimer = null
            countDownView = null
        }
        // The view keeps its holder in its tag; instantiateItem rebinds all texts and listeners
        // when it is reused.
        recycledViews.add(itemView)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The ViewPager may call this repeatedly for the same page; the last object passed is
        // kept.
        currentView = obj as View
    }
}
