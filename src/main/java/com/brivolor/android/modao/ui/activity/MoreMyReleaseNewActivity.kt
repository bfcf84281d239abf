/*
 * Shows the replies under one comment and lets the user post a new reply. initView wires the views
 * and starts the first load through FeedPresenter2. The presenter answers through the FriendView
 * callbacks onStatus, onMapResult and onFailure, each keyed by an integer type code. replyUser and
 * lastCommentId hold the target of the next reply: the adapter's listener sets them when a reply
 * is tapped and resets them to presenter.user's id. Every view lookup goes through find, which
 * caches views by id.
 */
package com.brivolor.android.modao.ui.activity

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyReleaseNewTreeAdapter
import com.brivolor.android.modao.util.Common

import unnamed.ContentView2
import unnamed.FriendView
import unnamed.FeedPresenter2
import unnamed.ViewIds

class MoreMyReleaseNewActivity : BaseActivity(), FriendView {

    /**
     * Created on the first find call and filled on demand; keys are view ids.
     */
    private var viewCache: HashMap<Int, View?>? = null

    val presenter: FeedPresenter2 by lazy {
        FeedPresenter2(this)
    }
    /**
     * Thread id passed to every loadReplies and updateFeed call.
     */
    val replyId: String by lazy { intent.getStringExtra("id") }
    val commentId: String by lazy { intent.getStringExtra("commentid") }
    /**
     * Set from presenter.user after a load or a send, or from the tapped reply's author in
     * onSearchResult; sent as reply_user.
     */
    var replyUser = ""
    var lastCommentId = ""
    override fun getLayoutId(): Int {

        return R.layout.more_my_releasenew
    }

    override fun initView() {

        find<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }
        find<TextView>(ViewIds.tv_left).visibility = View.VISIBLE
        find<TextView>(ViewIds.tv_left).text = getString(R.string.feed_comment)

        setupRefreshLayout()
        setupRecyclerView()

        // The same call runs on pull-to-refresh and after a successful send, so all three reload
        // the whole list.
        presenter.loadReplies(prefs!!, replyId, commentId, 0)

        find<EditText>(ViewIds.et_send).setOnEditorActionListener(object:TextView.OnEditorActionListener{
            override fun onEditorAction(p0: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyboard()
                }
                // Returning false lets the default editor action still run after the keyboard is
                // hidden.
                return false
            }

        })
        val decorView = window.decorView
        val contentView = findViewById<View>(android.R.id.content)
        // Runs on every layout pass and pads the content view so the input row sits above the soft
        // keyboard.
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val r = Rect()
                //获取当前界面可视部分
                decorView.getWindowVisibleDisplayFrame(r)
                var keyHeight = Common.getBottomStatusHeight(this@MoreMyReleaseNewActivity)
                //获取屏幕的高度
                val screenHeight : Int = decorView.context.resources.displayMetrics.heightPixels
                //计算出键盘的高度
                val heightDiff = screenHeight - r.bottom
                if (heightDiff != 0) {
                    //在这里调整高度
                    if(contentView.paddingBottom != heightDiff) {
                        contentView.setPadding(0, 0, 0, heightDiff + keyHeight)
                    }
                } else {
                    //键盘消失的时候调整
                    if(contentView.paddingBottom != 0) {
                        contentView.setPadding(0, 0, 0, 0)
                    }
                }
            }

        })
        find<EditText>(ViewIds.et_send).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The check is on the untrimmed text, so whitespace alone enables the button;
                // sendComment then rejects it after trimming.
                find<TextView>(ViewIds.tv_send).setEnabled(!(s == null || s.isEmpty()))
            }

        })
        find<TextView>(ViewIds.tv_send).setOnClickListener{
            sendComment()
        }
    }

    /**
     * Stops the refresh spinner and shows the presenter's message followed by a fixed load-failure
     * toast.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        find<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show()
    }
    fun sendComment(){

        // Trimming makes input that is only whitespace fall into the empty branch.
        val text = find<EditText>(ViewIds.et_send).text.trim()

        if(!text.isNullOrEmpty()) {
            val params = mutableMapOf<String, Any>()
            params["body"] = text.toString()
            // This overwrites any id chosen in onSearchResult, so comment_id is always the
            // commentId extra; only reply_user follows the tapped reply.
            lastCommentId = commentId
            params["comment_id"] = lastCommentId
            params["reply_user"] = replyUser
            presenter.updateFeed(prefs!!, replyId, params)
        }else{
            Toast.makeText(this, "评论消息不能为空", Toast.LENGTH_SHORT).show()
        }

    }


    override fun onStatus(type: Int) {
        // Redraws the list from presenter.comments, sets the header count (3 comments give "3个回复")
        // and points the next reply back at presenter.user.
        if (type == 15) {
            find<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
            find<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()

            find<TextView>(ViewIds.headerTitle).text = "${presenter.comments.size.toString()}个回复"
            replyUser = presenter.user["id"].toString()
            lastCommentId = commentId
        }

        // Code 8 clears the input, resets the reply user and reloads the thread so the list
        // includes the new reply.
        if (type == 8) {
            hideKeyboard()
            Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show()
            find<EditText>(ViewIds.et_send).setText("")
            find<EditText>(ViewIds.et_send).hasFocus()
            replyUser = presenter.user["id"].toString()
            presenter.loadReplies(prefs!!, replyId, commentId, 0)

        }
    }
    override fun onMapResult(type:Int, result: Map<String,Any>){
        // Code 5 only stops the spinner and redraws the list; the data change comes from the
        // presenter.
        if (type == 5) {
            Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show()
            find<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
            find<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
        }
    }

    fun setupRecyclerView() {
        find<RecyclerView>(ViewIds.recyclerView).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // The adapter is built over presenter.comments, and the notifyDataSetChanged calls in
            // the callbacks redraw it.
            adapter = MyReleaseNewTreeAdapter(context, presenter.comments,replyId)
        }
        (find<RecyclerView>(ViewIds.recyclerView).adapter as MyReleaseNewTreeAdapter).listener = object : ContentView2 {

            // Points the next reply at the tapped reply's id and author, shows "回复<name>:" as the
            // hint and forces the keyboard open.
            override fun onSearchResult(id:String, userid:String ,username:String) {

                replyUser = userid
                lastCommentId = id
                val text = "回复${username}:"
                find<EditText>(ViewIds.et_send).hint = text
                find<EditText>(ViewIds.et_send).isFocusable = true
                find<EditText>(ViewIds.et_send).isFocusableInTouchMode = true
                find<EditText>(ViewIds.et_send).requestFocus()
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }

            // Switches the reply target back to the post's author
            override fun hideKeyboard() {
                // When presenter.user is empty, nothing changes and the current target stays.
                if (presenter.user.isNotEmpty()) {
                    replyUser = presenter.user["id"].toString()
                    lastCommentId = commentId
                    val text = "请输入您的评论信息"
                    find<EditText>(ViewIds.et_send).hint = text
                    find<EditText>(ViewIds.et_send).isFocusable = true
                    find<EditText>(ViewIds.et_send).isFocusableInTouchMode = true
                    find<EditText>(ViewIds.et_send).requestFocus()
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }

            override fun showCount(id: String,position:Int) {
                // The position is handed on with the id, so the presenter can update that row.
                presenter.likeComment(prefs!!, id, position)
            }

        }    }

    fun setupRefreshLayout(){
        find<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).run {
            setColorSchemeResources(R.color.qq_blue)
            // The spinner starts on; onStatus 15, onMapResult 5 and onFailure turn it off.
            isRefreshing = true

            setOnRefreshListener { presenter.loadReplies(prefs!!, replyId, commentId, 0) }

        }
    }

    // Looks a view up once and caches it for later calls
    fun <T : View> find(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null lookup is cached too, but it counts as a miss, so findViewById is tried again
        // next time.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
