/*
 * Shows a vertically paged feed of videos, loading pages of feed maps through FeedPresenter2 and
 * playing one VideoView at a time. Feed data lives in presenter.friends, a list of mutable maps
 * that the pager callbacks, onMapResult and onActivityResult all read and change in place. When a
 * load ends, onComplete builds the pager the first time and only refreshes it afterwards.
 * Page-change callbacks record the chosen page and release the old player, and once scrolling
 * settles they start playback and resume preloading. Item callbacks store the tapped position and
 * listener before sending a request, so later results can update that feed map and call the
 * listener's hideKeyboard.
 */
package com.brivolor.android.modao.ui.fragment

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.brivolor.android.modao.BaseFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.Tiktok2Adapter
import com.brivolor.android.modao.adapter.VideoRecyAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.MessageListActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.dialog.GetOilDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.LogUtil
import com.brivolor.android.modao.videoplay.videoplayer.player.VideoView
import com.brivolor.android.modao.videoplay.widget.VerticalViewPager
import kotlinx.android.synthetic.main.activity_video_pager.*
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity
import unnamed.AddressPickerListener
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.MessageView
import unnamed.TaskManager
import unnamed.UserPresenter

class Video2Fragment : BaseFragment(), FriendView, MessageView {

    private var recyAdapter: VideoRecyAdapter? = null

    /**
     * Created once by initViewPager; while it is non-null the pager counts as built, which
     * initViewPager and onHiddenChanged both check.
     */
    private var tiktokAdapter: Tiktok2Adapter? = null

    /**
     * Page chosen last in onPageSelected; startPlay plays the feed at this index.
     */
    private var currentPosition: Int = 0
    // 记录正在播放的position
    private var playingPosition: Int = 0
    // 用于判断上下滑动
    private var scrollDown: Boolean = false

    /**
     * Player started by the last startPlay; it is released when another page is selected, so only
     * one plays at a time.
     */
    private var currentVideoView: VideoView<Any>? = null

    /**
     * Listener of the item that last triggered a like, follow, comment or profile action; each
     * such callback replaces it.
     */
    var listener: AddressPickerListener? = null

    /**
     * Index in presenter.friends of the item that last triggered an action; result types 6 and 7
     * update the feed at this index.
     */
    var itemPosition: Int = 0

    override fun getLayoutResId(): Int = R.layout.activity_video_pager

    val presenter by lazy {
        FeedPresenter2(this)
    }

    val followPresenter by lazy {
        UserPresenter(this)
    }

    /**
     * Feed page number; it starts at 0, and refreshList raises it before each further load.
     */
    var page = 0

    /**
     * Read from the fragment arguments with a default of 0; its string form also serves as the
     * adapter status and as the preload task type.
     */
    val status by lazy { arguments!!.getInt("status", 0) }

    val videoId : String? by lazy { arguments!!.getString("id") }

    companion object {}

    /**
     * Requests the first page; later pages come from refreshList.
     */
    override fun initView() {
        presenter.loadVideoFeeds(tokenManager!!, status , page, videoId )
    }

    /**
     * Result type 6 marks the item at itemPosition as liked and type 7 as unliked; for example,
     * like_count 9 becomes 10 after a like and 9 again after an unlike.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 6) {
            val feed = presenter.friends[itemPosition]
            feed.put("has_liked",true)
            // The count is read through its string form, so an Int 9 and a String "9" both convert
            // to 9.
            feed.put("like_count",feed["like_count"].toString().toInt() + 1)
            listener?.hideKeyboard()
        }
        if (type == 7) {
            val feed = presenter.friends[itemPosition]
            feed.put("has_liked", false)
            feed.put("like_count", feed["like_count"].toString().toInt() - 1)
            listener?.hideKeyboard()
        }

        if (type == 27) {
            if (result.containsKey("fuel_score")) {
                // Starts the reward dialog on the UI thread, passing the score as a string, a
                // fixed tip text and type false.
                context?.runOnUiThread {
                    context?.startActivity<GetOilDialogActivity>("fuel_score" to "${result["fuel_score"]}", "fuel_tips" to "打赏成功", "type" to false)
                }
            }
        }

        if (type == 12) {
            val user_id = "${result["id"]}"
            // Kotlin's toBoolean yields true only for "true" in any letter case, so any other
            // status counts as unfollowed.
            val to_followed = "${result["status"]}".toBoolean()
            // Every feed by that user is updated, because one user can have several videos in the
            // list; the active item goes through the stored listener and the others through
            // notifyItemChanged.
            presenter.friends.forEachIndexed { index, feed ->
                if ("${feed["user_id"]}" == user_id) {
                    val user = feed["user"] as MutableMap<String, Any>
                    user.put("has_follower",to_followed)
                    presenter.friends[index]["user"] = user
                    if (index == itemPosition) {
                        listener?.hideKeyboard()
                    } else {
                        recyAdapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    private fun initViewPager() {
        // With an empty list nothing is built, so the pager stays unset until a load returns
        // items.
        if(presenter.friends.size > 0) {
            if (tiktokAdapter != null) {
                tiktokAdapter?.notifyDataSetChanged()
                return
            }
            // ViewPager keeps this many pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(4)
            tiktokAdapter = Tiktok2Adapter(presenter.friends, status.toString())
            mViewPager.setAdapter(tiktokAdapter)
            mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER)
            mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Direction is judged against the playing page, not the previous offset; an
                    // equal position leaves scrollDown unchanged.
                    if (position > playingPosition) {
                        scrollDown = false
                    } else if (position < playingPosition) {
                        scrollDown = true
                    }
                }
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentPosition = position
                    if(currentVideoView != null) currentVideoView!!.release()
                }
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Returns while still on the playing page, so settling back on it neither
                    // restarts playback nor changes preloading.
                    if (currentPosition == playingPosition)
                        return
                    when (state) {
                        ViewPager.SCROLL_STATE_IDLE -> {
                            // startPlay is posted so that it runs after this callback, on the
                            // view's message queue.
                            mViewPager.post { startPlay() }
                            MApplication.mPreloadManager.resumePreload(currentPosition, scrollDown , status.toString() )
                        }
                        else -> {
                            MApplication.mPreloadManager.pausePreload(currentPosition, scrollDown , status.toString() )
                        }
                    }

                }
            })
            // Each action first stores the calling listener and the position, so the matching
            // result handler knows which feed to update.
            tiktokAdapter?.listener = object : AddressPickerListener {
                override fun loadItem(id: String, position: Int, status: Boolean, listener: AddressPickerListener) {
                    this@Video2Fragment.listener = listener
                    itemPosition = position
                    if (!status) {
                        presenter.likeFeed( tokenManager!! , id )
                    } else {
                        presenter.unlikeFeed(tokenManager!!, id)
                    }
                }

                override fun loadJob(userid: String, position: Int, status: Boolean, listener: AddressPickerListener ) {
                    this@Video2Fragment.listener = listener
                    itemPosition = position
                    followPresenter.toggleFollow(tokenManager!!, userid, status)
                }

                override fun fetchItem(id: String, position: Int, listener: AddressPickerListener) {
                    this@Video2Fragment.listener = listener
                    itemPosition = position
                    val intent = Intent( context, MessageListActivity::class.java)
                    intent.putExtra("id" , id)
                    intent.putExtra("position" , position)
                    // onActivityResult reads position and feed_comment_count from the returned
                    // intent for this request code.
                    startActivityForResult( intent , Common.RESULT_CLICK_COMMENT)
                }

                override fun showTitle(status: String, id: String) {
                    // Only the "rewards" status sends a request, a reward of 1 for this feed id;
                    // any other status does nothing.
                    if (status == "rewards") {  //点打赏
                        presenter.rewardFeed(tokenManager!!, id, 1)
                    }
                }

                override fun requestItem(id: String, position: Int, listener: AddressPickerListener) {
                    this@Video2Fragment.listener = listener
                    itemPosition = position
                    val intent = Intent (context, PersonalInfoActivity::class.java)
                    intent.putExtra("id", id.toInt())
                    intent.putExtra("position" , position)
                    // onActivityResult reads position and has_follower from the returned intent
                    // for this request code.
                    startActivityForResult( intent , Common.RESULT_CLICK_PERSON)

                }

                // Loads the next page; since the adapter already exists, onComplete then only
                // calls notifyDataSetChanged.
                override fun refreshList() {
                    page += 1
                    presenter.loadVideoFeeds(tokenManager!!, status , page, videoId )
                }
            }
            mViewPager.post { startPlay() }
        }
    }

    /**
     * Skips while the fragment is hidden. Otherwise it takes the adapter's current page view,
     * reads video.resource.url from the feed at currentPosition, maps that url through the preload
     * manager and starts playback, after which playingPosition equals currentPosition.
     */
    private fun startPlay() {
        if (!isVisible) {
            return
        }
        val itemView = tiktokAdapter!!.currentView!!
        val videoView = itemView.findViewById<VideoView<Any>>(R.id.video_view)
        val video = presenter.friends[currentPosition]["video"] as MutableMap<String, Any>
        val url = (video["resource"] as MutableMap<String, Any>)["url"].toString()
        val playUrl = MApplication.mPreloadManager.getPlayUrl(url)
        LogUtil.i("startPlay: position: " + currentPosition + "  url: " + playUrl)
        videoView.setUrl(playUrl)
        videoView.start()
        playingPosition = currentPosition
        currentVideoView = videoView
    }

    override fun onComplete() {
        initViewPager()
    }

    override fun onFailure(type: Int, msg: String) {
        showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Preload tasks are cancelled by the same status string that was used to pause and resume
        // them.
        TaskManager.getInstance().release()
        MApplication.mPreloadManager.cancelTasksOfType(status.toString())
    }

    override fun onHiddenChanged(hidden: Boolean) {//界面切换
        super.onHiddenChanged(hidden)
        if (hidden) {
            //停止播放
            TaskManager.getInstance().pause()
        } else {
            // With a built pager, showing the fragment again restarts playback through startPlay;
            // before the pager exists, the TaskManager is resumed instead.
            if (tiktokAdapter != null) {
                mViewPager.post { startPlay() }
            } else {
                TaskManager.getInstance().resume()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Common.RESULT_CLICK_COMMENT  && data != null) {
            val position = data.getIntExtra("position" , -1)
            // A position of -1 means the extra was absent, and nothing is changed.
            if (position != -1) {
                val feed_comment_count = data.getIntExtra("feed_comment_count" , 0 )
                presenter.friends[position]["feed_comment_count"] = feed_comment_count
                listener?.hideKeyboard()
            }
        }
        if (requestCode == Common.RESULT_CLICK_PERSON && data != null) {
            val position = data.getIntExtra("position" , -1)
            if (position != -1) {
                val has_follower = data.getBooleanExtra("has_follower", false)
                // The returned follow state overwrites has_follower on that feed's user map.
                val user =  presenter.friends[position]["user"] as MutableMap<String, Any>
                user.put("has_follower", has_follower)
                presenter.friends[position]["user"] = user
                listener?.hideKeyboard()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
