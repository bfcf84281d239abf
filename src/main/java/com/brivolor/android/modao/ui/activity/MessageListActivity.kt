/*
 * Shows a comment list for the message named by the "id" extra in a bottom window, and lets the
 * user post comments and like them. initView wires the views, then starts the first load through
 * the lazily built FeedPresenter2. The presenter answers through the FriendView callbacks
 * (onComplete, onStatus, onMapResult, onFailure, onCancel), which stop the refresh spinner and
 * refresh the adapter. The adapter draws presenter.comments, so every redraw shows whatever the
 * presenter has put into that list. Closing returns the row position and the current comment count
 * to the caller.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.MyReleaseNewAdapter
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.LogUtil

import kotlinx.android.synthetic.main.activity_video_message.*

import unnamed.AddressPickerListener
import unnamed.FeedPresenter2
import unnamed.FriendView

class MessageListActivity : com.brivolor.android.modao.BaseActivity(), FriendView {
    override fun getLayoutId(): Int = R.layout.activity_video_message
    /**
     * Read once from the "id" extra on first access, then reused for loading, posting and the
     * adapter.
     */
    @get:JvmName("messageIdExtra") private val messageId by lazy { intent.getStringExtra("id")}
    /**
     * Falls back to -1 when the starter gave no "position" extra; it is only handed back in the
     * result intent.
     */
    @get:JvmName("positionExtra") private val position by lazy{intent.getIntExtra("position",-1)}
    override fun initView () {
        setupDialogWindow(Gravity.BOTTOM)
        val windowManager: WindowManager = this.getWindowManager()
        val display: Display = windowManager.getDefaultDisplay()
        val window:Window = this.getWindow()
        val windowLayoutParams= window.getAttributes()
        val widths = display.getWidth();
        val height = display.getHeight();
        windowLayoutParams.width = widths
        windowLayoutParams.height = (height*0.7).toInt()
        iv_right.setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                // Reuses the launching intent as the result, so any extras the starter put in come
                // back along with the position and comment count.
                var intent = getIntent();
                intent.putExtra("position", position);
                // The count is read at close time, so it includes comments loaded or reloaded
                // after posting.
                intent.putExtra("feed_comment_count", presenter.comments.size);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        })
        initRefreshLayout()
        initRecyclerView()
        // The first load starts at 0, the same as a pull-to-refresh, while the spinner that
        // initRefreshLayout switched on is still showing.
        presenter.loadComments(prefs!!,messageId,0)
        et_send.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables sending, including text made only of spaces;
                // sendComment trims the text and rejects that case.
                tv_send.setEnabled(!(s == null || s.length == 0))
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        tv_send.setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                sendComment()
            }
        })
        val window1 = getWindow();
        val decorView = window1.getDecorView()
        val contentView = this.findViewById(android.R.id.content) as View

        // Runs on every layout pass, so the padding follows the soft keyboard as it opens and
        // closes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                var r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)//统计出可显示区域高度
                val keyboardHeight=Common.getBottomStatusHeight(this@MessageListActivity)
                // Example: heightPixels 1920 and r.bottom 1200 give heightDiff 720; with a bottom
                // height of 126, 720 > 126 sets a bottom padding of 720. If r.bottom is 1794,
                // heightDiff is 126, which is not above 126, so the padding is reset to 0.
                var heightDiff  = decorView.context.resources.displayMetrics.heightPixels - r.bottom
                LogUtil.e(decorView.context.resources.displayMetrics.heightPixels.toString()+" "+r.bottom+" "+keyboardHeight+" "+heightDiff+" "+contentView.paddingBottom)
                if (heightDiff != 0) {//不为0，即标示有软键盘
                    // The content padding is set to heightDiff when heightDiff exceeds the bottom
                    // status height (and differs from the current padding); otherwise the padding
                    // goes back to 0.
                    if (heightDiff>keyboardHeight){
                        if (contentView.paddingBottom != heightDiff) contentView.setPadding(0, 0, 0, (heightDiff));//设置一个padding即可
                    }else{
                        //将padding还原
                       contentView.setPadding(0, 0, 0, 0)
                    }
                } else {
                    if (contentView.paddingBottom != 0){
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        })
    }
    override  fun onFailure(type:Int,msg:String) {
        var toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
        // Only a type 4 failure stops the refresh spinner; every failure type shows the message as
        // a toast.
        if(type==4){
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Built lazily on first use in initView, after the activity exists, since the presenter is
     * given this activity as its view.
     */
    @get:JvmName("feedPresenter") private val presenter: FeedPresenter2 by lazy { FeedPresenter2(this) }
    fun sendComment(){
        val et:EditText=et_send
        // Spaces at the ends are trimmed, so an input of only spaces gives an empty query and a
        // toast instead of a request.
        val query: String = et.text.trim().toString()
        if(query.isNotEmpty()) {
            // prefs must be non-null wherever the presenter is called, or !! throws a
            // NullPointerException.
            presenter.commentFeed(prefs!!,messageId,query)
        }else{
            val text = "评论消息不能为空"
            val toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
    override fun onCancel() {
        val swipeRefreshLayout=this.swipeRefreshLayout
        swipeRefreshLayout.setRefreshing(false);
        val text = "数据加载失败"
        val toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
        toast.show()
    }
    fun initRecyclerView() {
        val recyclerView=this.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        // The adapter is given presenter.comments itself, so notifyDataSetChanged after a
        // presenter callback is enough to redraw new data.
        recyclerView.setAdapter(MyReleaseNewAdapter(recyclerView.context,messageId,presenter.comments))
        (recyclerView.adapter as MyReleaseNewAdapter).listener = object : AddressPickerListener {
            // A like sends the comment id and its row position to the presenter; the answer comes
            // back through onMapResult.
            override fun showCount(id: String, position: Int) {
                presenter.likeComment(prefs!!,id,position)
            }
        }
    }

    fun initRefreshLayout(){
        val swipeRefreshLayout=this.swipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.qq_blue)
        // The spinner is turned on here, before the first load, and stays on until a callback
        // turns it off.
        swipeRefreshLayout.setRefreshing(true)
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.loadComments(prefs!!,messageId,0)
            }
        })
    }
    override fun onComplete() {
        val swipeRefreshLayout=this.swipeRefreshLayout
        swipeRefreshLayout.setRefreshing(false);
        // The safe call skips the refresh if the list has no adapter.
        this.recyclerView.adapter?.notifyDataSetChanged()
    }
    override fun onStatus(type: Int) {
        // Types 4 and 5 do the same thing: stop the spinner and redraw the list.
        if(type==4) {
            val swipeRefreshLayout=this.swipeRefreshLayout
            swipeRefreshLayout.setRefreshing(false)
            this.recyclerView.adapter?.notifyDataSetChanged()
        }
        // Type 8 hides the keyboard, clears the input and reloads from 0, so the list is fetched
        // again instead of being patched.
        if(type==8){
            hideKeyboard()
            et_send.setText("")
            presenter.loadComments(prefs!!,messageId,0)
        }
        if(type==5){
            val swipeRefreshLayout=this.swipeRefreshLayout
            swipeRefreshLayout.setRefreshing(false)
            this.recyclerView.adapter?.notifyDataSetChanged()
        }
    }
    // A comment like's answer comes as a map result of type 5 (FeedPresenter2.likeComment).
    override fun onMapResult(type: Int, result: Map<String, Any>) = onStatus(type)
    /**
     * Read-only access to the presenter, the returned position and the message id.
     */
    fun getPresenter(): FeedPresenter2 {
        return this.presenter
    }
    fun getPosition(): Int {
        return this.position
    }
    fun getMessageId(): String {
        return this.messageId
    }
}
