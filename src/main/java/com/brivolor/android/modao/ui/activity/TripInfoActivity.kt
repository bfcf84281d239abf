/*
 * Shows one trip (fleet) with its feed comments, and reacts to results that FeedPresenter2
 * delivers through the FriendView callbacks. Each onResume asks the presenter for the team. A type
 * 22 map result stores it in trips, sets up the bottom bar, favourite, exit and share buttons,
 * derives reid from feed_id and requests the feed detail. A type 3 result stores userInfo and only
 * then loads comment page 0 and builds the swipe refresh and the list, so trips and reid must
 * already be set. Sending a comment uses commentId and replyUser, which onResume and the list's
 * callbacks set.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyReleaseNewAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.listener.LoadMoreRecycler
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity
import com.brivolor.android.modao.util.Common

import org.jetbrains.anko.startActivity

import unnamed.AddressPickerListener
import unnamed.DataStore
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.ViewIds

class TripInfoActivity : BaseActivity(), FriendView {
    /**
     * Read from the "id" extra and may be null. onResume and the favourite click assert it with
     * !!, so a missing extra throws on the first onResume.
     */
    val tripid by lazy { intent.getStringExtra("id") }
    val presenter by lazy { FeedPresenter2(this) }
    /**
     * Set only by a type 22 result. The contact click and initRecyclerView read it, and reading it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var trips: Map<String, Any>
    lateinit var reid: String
    private var collected: Boolean = false
    var page: Int = 0
    /**
     * commentId and replyUser are sent by sendComment as comment_id and reply_user. onResume and
     * onCommentClick reset them to an empty commentId and the current user's id. onSearchResult
     * points them at a tapped comment.
     */
    var commentId: String = ""
    var replyUser: String = ""
    /**
     * Empty until a type 3 result. onResume and onCommentClick leave the reply target alone while
     * it is empty, and otherwise read its "user" entry as a map.
     */
    private var userInfo: Map<String, Any> = mutableMapOf()
    /**
     * Filled from im_group_id by a type 22 result. The exit button does nothing while it is empty.
     */
    var imGroupId: String = ""

    override fun getLayoutId(): Int = R.layout.activity_trip_info

    override fun initViews() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.trip_info)
        // DataStore is checked under the key "<tripid>_<user id>", for example "17_5". If it is
        // marked handled, a plain chat with the trip owner opens. Otherwise a verification state
        // of "1" opens the chat with the trip as msg and customtype apply_join_team. Any other
        // case shows a toast and opens authentication.
        findViewById<TextView>(ViewIds.tv_contact).setOnClickListener {
            var applied = DataStore.getInstance().isHandled("apply_join_team", "${tripid}_${MApplication.userInfo["id"]}")
            if (applied) {
                startActivity<ChatActivity>("username" to trips["user_id"].toString(), "isGroup" to false)
            } else {
                // The verification entry must exist and have a non-empty string form. It is then
                // read as a map.
                if (MApplication.userInfo.containsKey("verification") && MApplication.userInfo["verification"].toString().length > 0) {
                    val verification = MApplication.userInfo["verification"] as MutableMap<String, Any>
                    if (verification["state"].toString() == "1") {
                        startActivity<ChatActivity>("username" to trips["user_id"].toString(), "isGroup" to false, "msg" to trips, "customtype" to "apply_join_team")
                    } else {
                        Toast.makeText(this, "因工信部要求，请实名认证使用功能", Toast.LENGTH_SHORT).show()
                        startActivity<UserAuthenticationActivity>()
                    }
                } else {
                    Toast.makeText(this, "因工信部要求，请实名认证使用功能", Toast.LENGTH_SHORT).show()
                    startActivity<UserAuthenticationActivity>()
                }
            }

        }
        // Returning false lets the default editor-action handling still run after a send.
        findViewById<EditText>(ViewIds.et_send).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                hideKeyboard()
                sendComment()
            }
            false
        }
        val decorView = window.decorView
        val contentView = findViewById<View>(android.R.id.content)
        // Pads the content so it stays above the soft keyboard
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)
            val bottomStatusHeight = Common.getBottomStatusHeight(this)
            val screenHeight = decorView.context.resources.displayMetrics.heightPixels
            // diff is the screen height hidden below the visible frame. For example, a height of
            // 2000 and r.bottom of 1200 give diff 800, so the bottom padding becomes 800 plus the
            // bottom bar height.
            val diff = screenHeight - r.bottom
            if (diff != 0) {
                if (contentView.paddingBottom != diff) {
                    contentView.setPadding(0, 0, 0, diff + bottomStatusHeight)
                }
            } else {
                // When diff is 0 the keyboard is closed, and the padding is cleared only if it is
                // not already zero.
                if (contentView.paddingBottom != 0) {
                    contentView.setPadding(0, 0, 0, 0)
                }
            }

        }
        findViewById<ImageView>(ViewIds.iv_exit).setOnClickListener {
            if (imGroupId.length > 0) {
                presenter.leaveGroup(prefs!!, imGroupId)
            }
        }
        findViewById<ImageView>(ViewIds.iv_shouc).setOnClickListener {
            // The result arrives as type 26, which flips the local collected state.
            presenter.collectFleet(prefs!!, tripid!!)
        }
        // The label forwards taps to the icon, so both share one listener.
        findViewById<TextView>(ViewIds.tv_shouc).setOnClickListener {
            findViewById<ImageView>(ViewIds.iv_shouc).performClick()
        }
    }

    /**
     * Every failure shows the message. Only type 4 also stops the refresh spinner.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        if (type == 4) {
            findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        }
    }

    /**
     * The text is trimmed first, so input of only whitespace counts as empty. A successful send
     * comes back as onStatus type 8. This needs reid, which a type 22 result sets.
     */
    fun sendComment() {
        val text = findViewById<EditText>(ViewIds.et_send).text.trim().toString()
        if (text.length > 0) {
            val params = mutableMapOf<String, Any>()
            params["body"] = text
            params["comment_id"] = commentId
            params["reply_user"] = replyUser
            presenter.updateFeed(prefs!!, reid, params)
        } else {
            Toast.makeText(this, "评论消息不能为空", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Types 4 and 5 stop the spinner and redraw the list. The adapter holds presenter.comments, so
     * the redraw shows whatever the presenter has loaded into it. Type 8 follows a sent comment:
     * it clears the input, reloads the detail and restarts the comments at page 0.
     */
    override fun onStatus(type: Int) {
        if (type == 4) {
            findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
            findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
        }
        if (type == 5) {
            findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
            findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
        }
        if (type == 8) {
            hideKeyboard()
            Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show()
            findViewById<EditText>(ViewIds.et_send).setText("")
            findViewById<EditText>(ViewIds.et_send).hasFocus()
            presenter.loadFeedDetail(prefs!!, reid)
            page = 0
            presenter.loadComments(prefs!!, reid, page)
        }
    }

    /**
     * Stops the spinner on any cancelled load so the list does not stay in a refreshing state.
     */
    override fun onCancel() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Reloads the team on every return to this screen, so trip state set by other screens is
     * picked up. Any pending reply target is dropped and the default one restored once userInfo is
     * loaded.
     */
    override fun onResume() {
        super.onResume()
        presenter.loadTeam(prefs!!, tripid!!)
        findViewById<EditText>(ViewIds.et_send).hint = ""
        hideKeyboard()
        if (!userInfo.isEmpty()) {
            val user = userInfo["user"] as MutableMap<String, Any>
            replyUser = user["id"].toString()
            commentId = ""
            val hint = "请输入您的评论信息"
            findViewById<EditText>(ViewIds.et_send).hint = hint
        }
    }

    /**
     * Runs on each type 3 result. Each run builds a fresh adapter over the shared
     * presenter.comments list and adds a fresh scroll listener.
     */
    fun initRecyclerView() {
        findViewById<RecyclerView>(ViewIds.recyclerView).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = MyReleaseNewAdapter(context, reid, presenter.comments, 2, trips as MutableMap<String, Any>)
            setOnScrollListener(object : LoadMoreRecycler() {
                // page is increased before the request, so it always holds the last requested
                // page. Pull to refresh and type 8 set it back to 0.
                override fun onLoadMore() {
                    page += 1
                    presenter.loadComments(prefs!!, reid, page)
                }
            })
            (adapter as MyReleaseNewAdapter).listener = object : AddressPickerListener {
                // Passes the comment id and its list position to the presenter's like call.
                override fun showCount(id: String, position: Int) {
                    presenter.likeComment(prefs!!, id, position)
                }

                // Sets the reply target to the tapped comment and its author, and shows
                // "回复<username>:" as the hint. It then focuses the input and forces the keyboard
                // visible.
                override fun onSearchResult(id: String, userid: String, username: String) {
                    replyUser = userid
                    commentId = id
                    val hint = "回复$username:"
                    this@TripInfoActivity.findViewById<EditText>(ViewIds.et_send).hint = hint
                    this@TripInfoActivity.findViewById<EditText>(ViewIds.et_send).isFocusable = true;
                    this@TripInfoActivity.findViewById<EditText>(ViewIds.et_send).isFocusableInTouchMode = true;
                    this@TripInfoActivity.findViewById<EditText>(ViewIds.et_send).requestFocus()
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }

                // Does the same as onResume's reset, but also focuses the input and shows the
                // keyboard.
                override fun onCommentClick() {
                    if (!userInfo.isEmpty()) {
                        val user = userInfo["user"] as MutableMap<String, Any>
                        replyUser = user["id"].toString()
                        commentId = ""
                        val hint = "请输入您的评论信息"
                        this@TripInfoActivity.findViewById<EditText>(ViewIds.et_send).hint = hint
                        this@TripInfoActivity.findViewById<EditText>(ViewIds.et_send).isFocusable = true;
                        this@TripInfoActivity.findViewById<EditText>(ViewIds.et_send).isFocusableInTouchMode = true;
                        this@TripInfoActivity.findViewById<EditText>(ViewIds.et_send).requestFocus()
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    }
                }

            }
        }
    }

    /**
     * Dispatches on type: 22 is the trip, 3 is user info, 25 reloads the team and 26 is a
     * favourite toggle. Several types can be handled in separate calls in any order.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if (type == 22) {
            trips = result

            // Bottom bar and share button depend on the trip's step
            if (result["step"].toString() == "0") {
                findViewById<ConstraintLayout>(ViewIds.cl_bottom).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.iv_share2).visibility = View.GONE
                // toBoolean is true only for "true" in any case. A missing key gives "null", which
                // makes it false.
                if (trips["is_joined"].toString().toBoolean()) {
                    findViewById<EditText>(ViewIds.et_send).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tv_contact).visibility = View.GONE
                } else {
                    findViewById<EditText>(ViewIds.et_send).visibility = View.GONE
                    findViewById<TextView>(ViewIds.tv_contact).visibility = View.VISIBLE
                }
            } else {
                // Steps "1" and "2" hide the bottom bar and show the share button. Any other
                // non-zero step shows the bar and input only to joined users, and hides both
                // contact and share.
                if (trips["step"].toString() == "1" || trips["step"].toString() == "2") {
                    findViewById<ConstraintLayout>(ViewIds.cl_bottom).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.iv_share2).visibility = View.VISIBLE
                } else {
                    if (trips["is_joined"].toString().toBoolean()) {
                        findViewById<ConstraintLayout>(ViewIds.cl_bottom).visibility = View.VISIBLE
                        findViewById<EditText>(ViewIds.et_send).visibility = View.VISIBLE
                    }
                    findViewById<TextView>(ViewIds.tv_contact).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.iv_share2).visibility = View.GONE
                }
            }
            // ismanage is true when the trip's user_id equals the current user's id.
            findViewById<ImageView>(ViewIds.iv_xc).setOnClickListener {
                startActivity<TripAlbumActivity>(
                    "id" to tripid,
                    "topic_id" to trips["topic_id"].toString(),
                    "ismanage" to (trips["user_id"].toString() == MApplication.userInfo["id"].toString()),
                    "isjoin" to trips["is_joined"].toString().toBoolean()
                )
            }
            // reid is derived here. The detail, comments, likes and sendComment all depend on it.
            reid = trips["feed_id"].toString()
            presenter.loadFeedDetail(prefs!!, reid)
            // This syncs collected with the server, so a later type 26 flip starts from the right
            // state.
            if (trips["has_collected"].toString().toBoolean()) {
                collected = true
                findViewById<ImageView>(ViewIds.iv_shouc).setImageResource(R.drawable.ysc)
            } else {
                collected = false
                findViewById<ImageView>(ViewIds.iv_shouc).setImageResource(R.drawable.wsc)
            }
            if (trips["is_joined"].toString().toBoolean()) {
                findViewById<ImageView>(ViewIds.iv_exit).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(ViewIds.iv_exit).visibility = View.GONE
            }
            // performClick runs the listener set on iv_share2 below, so both buttons share one
            // action.
            findViewById<ImageView>(ViewIds.iv_share).setOnClickListener {
                findViewById<ImageView>(ViewIds.iv_share2).performClick()
            }
            var share_image = ""
            // share_image stays empty unless logo is present, non-null and has a non-empty string
            // form; the value is then read as a map holding "url".
            if (result.containsKey("logo") && result["logo"] != null && result["logo"].toString().length > 0) {
                val logo = result["logo"] as MutableMap<String, Any>
                share_image = logo["url"].toString()
            }

            findViewById<ImageView>(ViewIds.iv_share2).setOnClickListener {
                // share_uri becomes "?fleet=<tripid>", and share_image is the value this result
                // computed above.
                val map = mutableMapOf<String, Any?>("share_id" to tripid, "share_type" to "share_fleet", "share_title" to "${MApplication.userInfo["name"].toString()}邀请你加入${trips["title"].toString()}车队", "share_desc" to trips["desc"].toString(), "share_uri" to "?fleet=$tripid", "is_hidden_sx" to true, "share_image" to share_image)
                startActivity<ShareDialogActivity>("sharemap" to map)
            }
            imGroupId = trips["im_group_id"].toString()
        }
        // Resets to page 0 and loads it before building the list, so the spinner that
        // initSwipeRefresh turns on matches a request already sent.
        if (type == 3) {
            userInfo = result
            page = 0
            presenter.loadComments(prefs!!, reid, page)
            initSwipeRefresh()
            initRecyclerView()
        }
        if (type == 25) {
            // Fetches the trip again, so the next type 22 result redraws the whole screen.
            presenter.loadTeam(prefs!!, tripid!!)
        }
        if (type == 26) {
            // Flips the local state rather than reading a server value. This keeps the icon right
            // only if each type 26 matches one successful toggle.
            collected = !collected
            if (collected) {
                findViewById<ImageView>(ViewIds.iv_shouc).setImageResource(R.drawable.ysc)
            } else {
                findViewById<ImageView>(ViewIds.iv_shouc).setImageResource(R.drawable.wsc)
            }
        }
    }

    /**
     * Turns the spinner on at once. It is turned off by onStatus 4 and 5, onComplete, onCancel and
     * onFailure type 4. A pull resets to page 0.
     */
    fun initSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).run {
            setColorSchemeResources(R.color.qq_blue)
            isRefreshing = true
            setOnRefreshListener {
                page = 0
                presenter.loadComments(prefs!!, reid, page)
            }
        }
    }

    override fun onComplete() {
        // Ends any load by stopping the spinner and redrawing from the shared comments list.
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
    }

}
