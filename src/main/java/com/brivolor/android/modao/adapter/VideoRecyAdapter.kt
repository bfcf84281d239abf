/*
 * Binds a list of feed items, each a loosely typed map, to full-page video cells and plays the
 * page currently in view. onBindViewHolder fills a holder's text, images and icons from the item
 * map. It wires each button either to an activity launch or to a call on the optional listener,
 * passing a callback whose hideKeyboard method updates that holder's views. When the paging host
 * reports a selection, onPageSelected records the position, steers the shared preload manager by
 * scroll direction, wraps the page view in a holder and calls playCurrent. playCurrent resolves
 * the play URL and starts that holder's video view.
 */
package com.brivolor.android.modao.adapter

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.media.VideoPlayAdapter
import com.brivolor.android.modao.ui.dialog.ReportDialogActivity
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp
import com.brivolor.android.modao.videoplay.TikTokController
import com.brivolor.android.modao.videoplay.videoplayer.player.VideoView
import org.jetbrains.anko.startActivity
import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.TaskManager

/**
 * The status string is never shown; it is passed with every preload manager call. dataList is
 * read, never modified, by this class.
 */
class VideoRecyAdapter(val context: Context, private val status: String, val dataList: List<Map<String, Any?>>) : VideoPlayAdapter<VideoRecyAdapter.ViewHolder>() {
    /**
     * Index of the selected page; starts at 0, so playCurrent targets the first item before any
     * selection.
     */
    private var currentPosition = 0
    /**
     * Stays null until the first onPageSelected, and playCurrent starts nothing while it is null.
     */
    private var currentHolder: ViewHolder? = null
    /**
     * Set from currentPosition at each selection, only to compare scroll direction.
     */
    private var previousPosition: Int = -1
    /**
     * Every use goes through a null check, so with no listener the like, avatar, comment, reward,
     * follow and end-of-list actions do nothing.
     */
    var listener: ContentView2? = null
    /**
     * One field shared by all bound items, so it holds only the most recently started follow-hide
     * timer.
     */
    var hideTimer: CountDownTimer? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_recycle, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each item must hold a "video" map with "cover" and "resource" maps plus a "user" map; a
        // missing or differently typed entry makes these casts throw.
        val video = dataList[position]["video"] as MutableMap<String, Any>
        val cover = video["cover"] as MutableMap<String, Any>
        val user = dataList[position]["user"] as MutableMap<String, Any>
        val resource = video["resource"] as MutableMap<String, Any>
        // Queues the item's source URL for preloading under its position, so the manager can later
        // act on positions near the selected page.
        MApplication.mPreloadManager.addPreloadTask(resource["url"].toString(), position, status)

        holder.nameView!!.text = user["name"].toString()
        holder.contentView!!.text = dataList[position]["feed_content"].toString()
        holder.shareCountView!!.text = dataList[position]["shares_count"].toString()
        holder.commentCountView!!.text = dataList[position]["feed_comment_count"].toString()
        holder.likeCountView!!.text = dataList[position]["like_count"].toString()
        if (dataList[position].containsKey("feed_location") && dataList[position]["feed_location"].toString() != "") {
            holder.locationView!!.text = dataList[position]["feed_location"].toString()
            holder.locationView!!.visibility = View.VISIBLE
        } else {
            holder.locationView!!.visibility = View.GONE
        }
        if (dataList[position].containsKey("created_at") && dataList[position]["created_at"].toString() != "") {
            holder.timeView!!.text = Timestamp.getTimeLater(dataList[position]["created_at"].toString())
        } else {
            holder.timeView!!.text = ""
        }
        ImageUtils.load(context, cover["url"].toString(), holder.controller!!.thumb)
        // A missing or null "has_liked" becomes the string "null", which toBoolean reads as false,
        // so the item shows as not liked.
        if (dataList[position]["has_liked"].toString().toBoolean() == true) {
            holder.likeButton!!.setImageResource(R.drawable.yidianz)
        } else {
            holder.likeButton!!.setImageResource(R.drawable.wdianzan)
        }
        ImageUtils.load(context, user["avatar"].toString(), holder.avatarView!!, 44)

        // The current like state decides the boolean sent to loadItem; the callback then flips the
        // icon and adjusts the shown count by one.
        holder.likeButton!!.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                if (dataList[position]["has_liked"].toString().toBoolean() == true) {
                    listener?.loadItem(dataList[position]["id"].toString(), position, true, object : ContentView2 {
                        override fun hideKeyboard() {
                            holder.likeButton!!.setImageResource(R.drawable.wdianzan)
                            // Requires the count label to hold a plain integer, for example "12"
                            // becomes "11"; other text makes parseInt throw.
                            holder.likeCountView!!.setText((Integer.parseInt(holder.likeCountView!!.text.toString()) - 1).toString())
                        }
                    })
                } else {
                    listener?.loadItem(dataList[position]["id"].toString(), position, false, object : ContentView2 {
                        override fun hideKeyboard() {
                            holder.likeButton!!.setImageResource(R.drawable.yidianz)
                            holder.likeCountView!!.setText((Integer.parseInt(holder.likeCountView!!.text.toString()) + 1).toString())
                        }
                    })
                }
            }
        })
        holder.shareButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the share data as one map extra under the key "sharemap".
                context.startActivity<ShareDialogActivity>(
                    "sharemap" to mutableMapOf(
                        "share_id" to dataList[position]["id"].toString(),
                        "share_type" to "share_video",
                        "share_title" to user["name"].toString() + "的视频",
                        "share_desc" to dataList[position]["feed_content"].toString(),
                        "share_uri" to "?video=" + dataList[position]["id"],
                        "share_image" to cover["url"].toString()
                    )
                )
            }
        })
        holder.avatarView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The callback reapplies the same follow-button rule used at bind time, reading
                // "has_follower" from the user map as it stands when the callback runs.
                listener?.requestItem(user["id"].toString(), position, object : ContentView2 {
                    override fun hideKeyboard() {
                        if (user["id"].toString() == (MApplication.userInfo["id"].toString())) {
                            holder.followButton!!.visibility = View.GONE
                        } else {
                            if (user["has_follower"].toString().toBoolean() == true) {
                                holder.followButton!!.setImageDrawable(context.getDrawable(R.drawable.spygguznz))
                                holder.followButton!!.visibility = View.GONE
                            } else {
                                holder.followButton!!.visibility = View.VISIBLE
                                holder.followButton!!.setImageDrawable(context.getDrawable(R.drawable.spxiaojiah))
                            }
                        }
                    }
                })
            }
        })
        holder.commentButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The callback redisplays the count from the item map, so the label changes only
                // if that map's "feed_comment_count" was updated before the callback runs.
                listener?.fetchItem(dataList[position]["id"].toString(), position, object : ContentView2 {
                    override fun hideKeyboard() {
                        holder.commentCountView!!.text = dataList[position]["feed_comment_count"].toString()
                    }
                })
            }
        })
        holder.reportButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The report screen receives string-only fields, with the type fixed to "video".
                val map = mutableMapOf<String, String>()
                map.put("id", dataList[position]["id"].toString())
                map.put("title", dataList[position]["feed_content"].toString())
                map.put("uname", user["name"].toString())
                map.put("uid", user["id"].toString())
                map.put("type", "video")
                context.startActivity<ReportDialogActivity>("map" to map)
            }
        })
        // The label delegates to the reward button, so both trigger the same showTitle call.
        holder.rewardLabel!!.setOnClickListener(PerformClickListener(holder))
        holder.rewardButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.showTitle("rewards", dataList[position]["id"].toString())
            }
        })

        // The own video hides follow and reward controls
        if (user["id"].toString() == (MApplication.userInfo["id"].toString())) {
            holder.followButton!!.visibility = View.GONE
            holder.rewardButton!!.visibility = View.GONE
            holder.rewardLabel!!.visibility = View.GONE
        } else {
            holder.rewardButton!!.visibility = View.VISIBLE
            holder.rewardLabel!!.visibility = View.VISIBLE
            // An already-followed uploader gets the followed icon but the button stays hidden.
            if (user["has_follower"].toString().toBoolean() == true) {
                holder.followButton!!.setImageDrawable(context.getDrawable(R.drawable.spygguznz))
                holder.followButton!!.setVisibility(View.GONE)
            } else {
                holder.followButton!!.visibility = View.VISIBLE
                holder.followButton!!.setImageDrawable(context.getDrawable(R.drawable.spxiaojiah))
            }
        }
        holder.followButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The third argument is the requested new state: true unless "has_follower"
                // currently reads true, so "false" or a missing value sends true.
                listener?.loadJob(user["id"].toString(), position, user["has_follower"].toString().toBoolean() != true, object : ContentView2 {
                    override fun hideKeyboard() {
                        // Reads "has_follower" again when the callback runs; if it now reads true,
                        // the followed icon shows briefly before the button is hidden.
                        if (user["has_follower"].toString().toBoolean() == true) {
                            holder.followButton!!.setImageDrawable(context.getDrawable(R.drawable.spygguznz))
                            // Runs 500 ms with 100 ms ticks that do nothing; only onFinish
                            // matters, hiding the button and clearing the shared field.
                            hideTimer = object : CountDownTimer(500, 100) {
                                override fun onTick(millisUntilFinished: Long) {}
                                override fun onFinish() {
                                    holder.followButton!!.setVisibility(View.GONE)
                                    if (hideTimer != null) {
                                        hideTimer = null
                                    }
                                }
                            }
                            hideTimer?.start()
                        } else {
                            holder.followButton!!.setImageDrawable(context.getDrawable(R.drawable.spxiaojiah))
                            holder.followButton!!.visibility = View.VISIBLE
                        }
                    }
                })
            }
        })
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The host calls this when a page settles; the order matters because previousPosition must
     * capture the old value before currentPosition is overwritten.
     */
    override fun onPageSelected(itemPosition: Int, itemView: View) {
        previousPosition = currentPosition
        // Reaching the last item, for example index 9 of 10, asks the listener for more data.
        if (itemPosition == dataList.size - 1) {
            if (listener != null) {
                listener!!.refreshList()
            }
        }
        currentPosition = itemPosition
        // A fresh holder around the selected page's view gives playCurrent direct access to its
        // video view.
        currentHolder = ViewHolder(itemView)
        // Moving backward, for example from 5 to 4, passes true; moving forward or staying, for
        // example from 4 to 5, passes false.
        if (previousPosition > itemPosition) {
            MApplication.mPreloadManager.resumePreload(currentPosition, true, status)
        } else {
            MApplication.mPreloadManager.resumePreload(currentPosition, false, status)
        }
        playCurrent()
    }

    override fun onPageAttached(itemPosition: Int, itemView: View) {
        ViewHolder(itemView)
    }

    fun releasePlayer() {
        TaskManager.getInstance().release()
    }

    fun playCurrent() {
        // An empty list is skipped, so currentPosition is never used to index an empty list.
        if (dataList.size > 0) {
            val video = dataList[currentPosition]["video"] as MutableMap<String, Any>
            val resource = video["resource"] as MutableMap<String, Any>
            // The preload manager maps the source URL to the URL actually handed to the player.
            val playUrl: String = MApplication.mPreloadManager.getPlayUrl(resource["url"].toString())
            currentHolder?.let {
                it.videoView!!.setUrl(playUrl)
                it.videoView!!.start()
            }
        }
    }

    /**
     * Inner so its init can use the adapter's context to build the controller.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = null
        var contentView: TextView? = null
        var avatarView: ImageView? = null
        var likeCountView: TextView? = null
        var commentCountView: TextView? = null
        var shareCountView: TextView? = null
        var shareButton: ImageView? = null
        var likeButton: ImageView? = null
        var commentButton: ImageView? = null
        var reportButton: ImageView? = null
        var rewardButton: ImageView? = null
        var rewardLabel: TextView? = null
        var followButton: ImageView? = null
        var videoView: VideoView<Any>? = null
        var locationView: TextView? = null
        var timeView: TextView? = null
        var controller: TikTokController? = null

        /**
         * Each construction looks the views up again and attaches a new controller, including the
         * holders built in onPageSelected and onPageAttached.
         */
        init {
            nameView = itemView.findViewById(R.id.tv_name)
            contentView = itemView.findViewById(R.id.tv_content)
            avatarView = itemView.findViewById(R.id.iv_head)
            likeCountView = itemView.findViewById(R.id.tv_fans)
            commentCountView = itemView.findViewById(R.id.tv_message)
            shareCountView = itemView.findViewById(R.id.tv_share)
            shareButton = itemView.findViewById(R.id.iv_share)
            likeButton = itemView.findViewById(R.id.iv_heart)
            commentButton = itemView.findViewById(R.id.iv_message)
            reportButton = itemView.findViewById(R.id.iv_tous)

            rewardButton = itemView.findViewById(R.id.iv_dashang)
            rewardLabel = itemView.findViewById(R.id.tv_dashang)
            followButton = itemView.findViewById(R.id.iv_follow)

            videoView = itemView.findViewById(R.id.video_view)
            locationView = itemView.findViewById(R.id.tv_address)
            timeView = itemView.findViewById(R.id.tv_time)
            controller = TikTokController(context)
            videoView?.apply {
                // Videos repeat when they reach the end rather than stopping.
                this.setLooping(true)
                this.setScreenScaleType(0)
                this.setVideoController(controller)
            }
        }
    }
}
