/*
 * Shows one feed post with its author, counters and a paged comment list, and lets the user like,
 * collect, follow, share, report, reward and comment on it. Two presenters call back into the
 * activity through onMapResult, onStatus and onFailure with integer type codes. Each branch
 * updates the matching views and local flags. The flow starts in initView, which requests the post
 * detail. Only the detail result (type 3) stores the post map, loads comment page 0 and builds the
 * refresh and list wiring. The flags liked, collected and follow_state mirror the post's state so
 * each click knows whether to send the on or the off request.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyReleaseNewAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.listener.LoadMoreRecycler
import com.brivolor.android.modao.ui.dialog.GetOilDialogActivity
import com.brivolor.android.modao.ui.dialog.ReportDialogActivity
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils

import kotlinx.android.synthetic.main.activity_my_release.*

import org.jetbrains.anko.startActivity

import unnamed.ContentView2
import unnamed.DebouncedClickListener
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.MessageView
import unnamed.UserPresenter

class MyReleaseActivity : BaseActivity(), FriendView, MessageView {

    /**
     * Mirrors of the post's like, follow and collect state. They start false, are first set from
     * the detail result, and are then changed by the like, collect and follow callbacks.
     */
    private var liked = false
    private var follow_state = false
    private var collected = false
    val presenter: FeedPresenter2 by lazy {
        FeedPresenter2(this)
    }
    val followPresenter: UserPresenter by lazy {
        UserPresenter(this)
    }
    /**
     * Detail map of the post, empty until the type 3 result arrives. Readers check isNotEmpty
     * before casting its user entry, and the adapter is given this same map reference.
     */
    private var result: MutableMap<String, Any> = mutableMapOf()
    /**
     * Reply target sent with each comment: replyUser holds a user id, and commentId is the comment
     * being answered, or empty for a top-level comment.
     */
    var replyUser: String = "";
    var commentId: String = "";
    /**
     * Read from the launching intent's id extra on first use, then passed to every presenter call
     * as the post id.
     */
    val dynamicId: String by lazy {
        intent.getStringExtra("id")
    }

    /**
     * Comment page index. It is reset to 0 whenever the list is reloaded and raised by one on each
     * load-more.
     */
    var page = 0
    /**
     * Kept so that a later setupRecyclerView call can remove the previous scroll listener instead
     * of stacking another one.
     */
    private var loadMoreListener: LoadMoreRecycler? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_my_release
    }

    override fun initView() {
        headerTitle.text = getString(R.string.dynamic)
        iv_back.setOnClickListener {
           finish()
        }
        // Starts the chain. The detail result (type 3) loads comments and sets up the list, so
        // nothing else in initView depends on the list existing yet.
        presenter.loadFeedDetail(prefs!!, dynamicId)
        iv_right.setImageResource(R.drawable.touslh)
        iv_right.visibility = View.VISIBLE
        et_send.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false for every action leaves the default editor handling in place
                // after a send.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideKeyboard()
                    sendComment()
                }
                return false
            }
        })
        iv_zan.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                // The current flag chooses unlike or like. It changes only when the type 6 or type
                // 7 result arrives, so a second tap before then sends the same request again.
                if (liked) {
                    presenter.unlikeFeed(prefs!!, dynamicId)
                } else {
                    presenter.likeFeed(prefs!!, dynamicId)
                }
            }
        })
        iv_love.setOnClickListener {
            if (collected) {
                presenter.uncollectFeed(prefs!!,dynamicId)
            } else {
                presenter.collectFeed(prefs!!,dynamicId)
            }
        }

        val decorView = window.decorView
        val contentView = findViewById<View>(android.R.id.content)
        // Keeps the input row above the soft keyboard by padding the content view. The gap between
        // the screen height and the bottom of the visible frame is taken as the keyboard height.
        // For example, a 1920 px screen with the visible bottom at 1120 and a 96 px navigation bar
        // gives a gap of 800 and a bottom padding of 896. A zero gap clears the padding.
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)
                val navigationBarHeight = Common.getBottomStatusHeight(this@MyReleaseActivity)//获取虚拟按键的高度
                val screenHeight = decorView.context.resources.displayMetrics.heightPixels//屏幕高度
                val heightDifference = screenHeight - r.bottom//获得键盘高度
                if (heightDifference != 0) {
                    if (contentView.paddingBottom != heightDifference) {
                        contentView.setPadding(0, 0, 0, heightDifference + navigationBarHeight) //设置底部内边距为键盘的高度
                    }
                } else {
                    if (contentView.paddingBottom != 0) {
                        contentView.setPadding(0, 0, 0, 0)
                    }
                }
            }
        })
    }

    /**
     * Shows the message for every failed call. Type 4 also stops the pull-to-refresh spinner.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this@MyReleaseActivity,msg,Toast.LENGTH_SHORT).show()
        if (type == 4) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * The trimmed text is sent with the current reply target. Empty input only shows a toast and
     * sends nothing.
     */
    fun sendComment() {

        val content = et_send.text.trim().toString()
        if (content.isNotEmpty()) {
            val map = mutableMapOf<String,Any>()
            map.put("body",content)
            map.put("comment_id",commentId)
            map.put("reply_user",replyUser)
            presenter.updateFeed(prefs!!,dynamicId,map)
        } else {
            Toast.makeText(this@MyReleaseActivity,"评论消息不能为空",Toast.LENGTH_SHORT).show()
        }
    }

    fun onLoadFailed() {
        swipeRefreshLayout.isRefreshing = false
        Toast.makeText(this@MyReleaseActivity,"数据加载失败",Toast.LENGTH_SHORT).show()
    }

    fun onRefreshComplete() {

        swipeRefreshLayout.isRefreshing = false
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Status-only callbacks: 4 ends a refresh, 10 and 11 set and clear the collected state, and 8
     * handles a posted comment.
     */
    override fun onStatus(type: Int) {
        if (type == 4) {
            swipeRefreshLayout.isRefreshing = false
            recyclerView.adapter?.notifyDataSetChanged()

        }
        if (type == 11) {
            collected = false
            iv_love.setImageResource(R.drawable.shouc)
            // The counter is adjusted by one from the text already shown, not reloaded.
            tv_love.text = ((tv_love.text.toString().toInt() -1).toString())
        }
        if (type == 10) {
            collected = true
            iv_love.setImageResource(R.drawable.shouchs)
            tv_love.text =( tv_love.text.toString().toInt() + 1).toString()
        }
        if (type == 8) {
            hideKeyboard()
            Toast.makeText(this@MyReleaseActivity, "评论成功", Toast.LENGTH_SHORT).show()
            et_send.setText("")
            et_send.hasFocus()
            // After a comment, both the detail and the first comment page are reloaded. The detail
            // result calls setupRecyclerView again, which replaces the adapter.
            presenter.loadFeedDetail(prefs!!, dynamicId)
            page = 0
            presenter.loadComments(prefs!!, dynamicId,page)
        }

    }

    /**
     * Builds a fresh adapter over presenter.comments and the detail map, then wires paging and the
     * adapter's callbacks. It runs on each detail result, so the old scroll listener is removed
     * before the new one is added.
     */
    fun setupRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = MyReleaseNewAdapter(recyclerView.context,dynamicId,presenter.comments,1,result)
        loadMoreListener?.let { recyclerView.removeOnScrollListener(it) }
        val moreListener = object : LoadMoreRecycler() {
            override fun onLoadMore() {
                // Each load-more requests the following page index. A refresh or a new comment
                // resets the index to 0.
                page += 1
                presenter.loadComments(prefs!!, dynamicId,page)
            }
        }
        loadMoreListener = moreListener
        recyclerView.addOnScrollListener(moreListener)
        (recyclerView.adapter as MyReleaseNewAdapter).listener = object : ContentView2 {
            // Receives a comment id plus its author's id and name. The next sendComment becomes a
            // reply to that comment, and the keyboard is forced open.
            override fun onSearchResult(id: String, userid: String, username: String) {
                replyUser = userid
                commentId = id
                et_send.hint = "回复"+username+":"
                et_send.isFocusable = true
                et_send.isFocusableInTouchMode = true
                et_send.requestFocus()
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }

            // Resets the target to a top-level comment addressed to the post author. This happens
            // only once the detail map has loaded.
            override fun hideKeyboard() {
                if (result.isNotEmpty()) {
                    var user = result.get("user") as MutableMap<String, Any>
                    replyUser = user.get("id").toString()
                    commentId = ""
                    et_send.hint = "请输入您的评论信息"
                    et_send.isFocusable = true
                    et_send.isFocusableInTouchMode = true
                    et_send.requestFocus()
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }

            override fun showCount(id: String, position: Int) {
                // The list position is passed to the presenter along with the comment id.
                presenter.likeComment(prefs!!, id, position)
            }

            override fun showTitle(status: String, id: String) {
                // Only the rewards status sends a request, with a fixed argument of 1. Reward
                // results are handled in the type 27 branch.
                if (status == "rewards") {
                    presenter.rewardFeed(prefs!!, dynamicId, 1)
                }
            }
        }
    }

    /**
     * On every return to the screen the hint is cleared. Once the detail is known, the reply
     * target is reset to the post author with no comment id, dropping any reply chosen earlier.
     */
    override fun onResume() {
        super.onResume()
        et_send.hint = ""
        hideKeyboard()
        if (result.isNotEmpty()) {
            var user = result.get("user") as MutableMap<String, Any>
            replyUser = user.get("id").toString()
            commentId = ""
            et_send.hint = "请输入您的评论信息"
        }
    }

    fun setupRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // The spinner starts on, because setupRefresh runs right after the first comment page is
        // requested. A type 4 status or failure turns it off.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 0
                presenter.loadComments(prefs!!, dynamicId,page)
            }

        })
    }

    override fun onMapResult(type: Int, data: Map<String, Any>) {
        //获取动态详情信息
        if (type == 3) {

            // Stored before the list setup below, because the adapter and the keyboard callbacks
            // read this map.
            result = data as MutableMap<String, Any>
            var feed_content = result.get("feed_content").toString()
            var user = result.get("user") as MutableMap<String, Any>
            // Follow and message buttons are hidden when the author is the signed-in user. The
            // check compares the string form of both ids.
            if (user.get("id").toString() == MApplication.userInfo.get("id").toString()) {
                follow.visibility = View.GONE
                tv_sixin.visibility = View.GONE

            } else {
                follow.visibility = View.VISIBLE
                tv_sixin.visibility = View.VISIBLE
            }
            var avatar = user.get("avatar").toString()
            ImageUtils.load(this@MyReleaseActivity, avatar, authour_head, 1)
            author_name.text = user.get("name").toString()
            var cars = Common.getShowCar(user.get("show_car").toString())
            author_car.text = cars
            tv_share.text = result.get("shares_count").toString()
            tv_dianzan.text = result.get("like_count").toString()
            // A sex value of 2 selects one icon; any other value selects the other.
            if (user.get("sex").toString().toInt() == 2) {
                iv_sex.setImageResource(R.drawable.nv)
            } else {
                iv_sex.setImageResource(R.drawable.nan)

            }
            authour_head.setOnClickListener {
                // The author id is parsed to Int for the profile screen.
                startActivity<PersonalInfoActivity>("id" to user.get("id").toString().toInt())
            }
            iv_share.setOnClickListener {
                var sharemap = mutableMapOf<String, String>()
                sharemap.put("share_id", dynamicId)
                sharemap.put("share_type", "share_dynamic")
                sharemap.put("share_title", user.get("name").toString() + "动态")
                sharemap.put("share_desc", feed_content)
                // The share link carries the post id as a topic query parameter.
                sharemap.put("share_uri", "?topic=" + "${dynamicId}")
                sharemap.put("share_image", user.get("avatar").toString())
                startActivity<ShareDialogActivity>("sharemap" to sharemap)
            }
            //判断是否已经关注
            if (user.get("has_follower").toString().toBoolean()) {
                follow.text = "取消关注"
                tv_sixin.visibility = View.VISIBLE
                follow_state = true
            } else {
                follow.text = "+ 关注"
                follow_state = false
                tv_sixin.visibility = View.GONE


            }
            // Collection state is compared against the string 1, while the like state below is
            // parsed as a boolean.
            if (result.get("has_collection").toString() == "1") {
                iv_love.setImageResource(R.drawable.dthzxsc)
                collected = true

            } else {
                iv_love.setImageResource(R.drawable.dtzxsc)
                collected = false


            }
            tv_love.text = result.get("collection_count").toString()
            liked = result.get("has_liked").toString().toBoolean()
            if (liked) {
                iv_zan.setImageResource(R.drawable.dthdzhs)
            } else {
                iv_zan.setImageResource(R.drawable.dtdzhs)
            }

            follow.setOnClickListener {
                // Requests the opposite of the current state. follow_state itself changes only in
                // the type 12 result.
                followPresenter.toggleFollow(prefs!!, user.get("id").toString(), !follow_state)
            }
            tv_sixin.setOnClickListener {
                startActivity<ChatActivity>("username" to user.get("id").toString(), "isGroup" to false)
            }
            iv_right.setOnClickListener {
                var sharemap = mutableMapOf<String, Any>()
                sharemap.put("id", dynamicId)
                sharemap.put("title", result.get("feed_content").toString())
                sharemap.put("uname", user.get("name").toString())
                sharemap.put("uid", user.get("id").toString())
                sharemap.put("type", "topic")

                startActivity<ReportDialogActivity>("map" to sharemap)
            }
            // Comments restart from page 0 each time the detail loads. The refresh and list wiring
            // are then rebuilt for the new data.
            page = 0
            presenter.loadComments(prefs!!, dynamicId,page)
            setupRefresh()
            setupRecyclerView()

        }
        //关注结果
        if (type == 12) {
            // Flips the local state without reading data, then syncs the button text and the
            // message button.
            follow_state = !follow_state
            if (follow_state) {
                follow.text = "取消关注"
                tv_sixin.visibility = (View.VISIBLE)
            } else {
                follow.text = "+ 关注"
                tv_sixin.visibility = (View.GONE)

            }
        }
        //动态点赞结果
        if (type == 6) {
            liked = true
            iv_zan.setImageResource(R.drawable.dthdzhs)
            tv_dianzan.text = ((tv_dianzan.text.toString().toInt() + 1).toString())
            // When the response carries a fuel score, a dialog shows it. The type extra is false
            // for a like and true for an unlike, matching the type 7 branch.
            if (data.containsKey("fuel_score")) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        startActivity<GetOilDialogActivity>("fuel_score" to data.get("fuel_score").toString(),"fuel_tips" to "点赞成功","type" to false)
                    }
                })
            }
        }
        //操作的取消动态点赞
        if (type == 7) {
            liked = false
            iv_zan.setImageResource(R.drawable.dtdzhs)
            // Same local counter adjustment as the like branch, minus one.
            tv_dianzan.text = ((tv_dianzan.text.toString().toInt() - 1).toString())
            if (data.containsKey("fuel_score")) {
                runOnUiThread(object : Runnable{
                    override fun run() {
                        startActivity<GetOilDialogActivity>("fuel_score" to data.get("fuel_score").toString(),"fuel_tips" to "取消点赞","type" to true)
                    }
                })
            }
        }
        //操作的点赞
        if (type == 5) {
            // Comment-level result: it ends any refresh and redraws the list. The iszan value
            // chooses the dialog text and type flag, as in the post like and unlike branches.
            swipeRefreshLayout.isRefreshing = false
            recyclerView.adapter?.notifyDataSetChanged()
            if (data.containsKey("fuel_score")) {
                if (data.get("iszan").toString().toBoolean()) {
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            startActivity<GetOilDialogActivity>("fuel_score" to data.get("fuel_score").toString(),"fuel_tips" to "点赞成功","type" to false)
                        }
                    })
                } else {
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            startActivity<GetOilDialogActivity>("fuel_score" to data.get("fuel_score").toString(),"fuel_tips" to "取消点赞","type" to true)
                        }
                    })
                }
            }
        }
        //操作的打赏
        if (type == 27) {
            // After the optional fuel dialog, the detail is reloaded so the counters reflect the
            // reward. Through type 3, this also rebuilds the comment list from page 0.
            if (data.containsKey("fuel_score")) {
                runOnUiThread(object : Runnable{
                    override fun run() {
                        startActivity<GetOilDialogActivity>("fuel_score" to data.get("fuel_score").toString(),"fuel_tips" to "打赏成功","type" to false)
                    }
                })
            }
            //刷新数据
            presenter.loadFeedDetail(prefs!!, dynamicId)

        }

    }

}
