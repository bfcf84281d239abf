/*
 * Shows a topic's album images in a pull-to-refresh list and lets a manager switch into a delete
 * mode where images are ticked and sent to the presenter. Intent extras are read lazily and decide
 * which header buttons appear. The presenter loads feeds with offset 0 on resume, on
 * pull-to-refresh, and after onFailure or onStatus. onComplete stops the spinner and redraws the
 * list. Entering or leaving delete mode rebuilds the adapter with the new flag, and the adapter's
 * listener keeps selectedItems in step with the ticks.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.TripAlbumAdapter

import org.jetbrains.anko.startActivity

import unnamed.AddressPickerListener
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.ViewIds

/**
 * Key for the topic id; the publish button passes the same key as a literal string.
 */
private const val EXTRA_TOPIC_ID = "topic_id"

class TripAlbumActivity: BaseActivity(), FriendView {
    /**
     * Lazy, so the presenter and the intent extras below are only touched on first use, once the
     * activity is running.
     */
    val presenter by lazy { FeedPresenter2(this) }
    val topicId by lazy { intent.getStringExtra(EXTRA_TOPIC_ID) }
    private val albumId by lazy { intent.getStringExtra("id") }
    val isManage by lazy { intent.getBooleanExtra("ismanage",false) }
    val isJoin by lazy { intent.getBooleanExtra("isjoin",false) }
    /**
     * Only read when initRecyclerView builds a new adapter, so changing it alone does not change
     * the list.
     */
    var deleteMode: Boolean = false
    // Images picked for deletion, keyed by their id
    var selectedItems = mutableMapOf<String, Any>()

    override fun getLayoutId(): Int {
        return R.layout.activity_trip_albnum
    }

    override fun initViews() {
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.headerTitle).text=getString(R.string.xcxc)
        // The publish button shows only when isJoin is true; the cancel handler repeats this
        // check.
        if(isJoin){
            findViewById<ImageView>(ViewIds.iv_fabu).visibility= View.VISIBLE
        }else{
            findViewById<ImageView>(ViewIds.iv_fabu).visibility= View.GONE
        }
        findViewById<ImageView>(ViewIds.iv_fabu).setOnClickListener {
            startActivity<CreateTopicActivity>("status" to 1,"topic_id" to topicId)
        }
        if(isManage){
            findViewById<ImageView>(ViewIds.iv_delete).visibility= View.VISIBLE
        }else{
            findViewById<ImageView>(ViewIds.iv_delete).visibility= View.GONE
        }
        // Hides delete and publish, shows cancel and confirm, then rebuilds the list so rows
        // appear in selection mode.
        findViewById<ImageView>(ViewIds.iv_delete).setOnClickListener { deleteMode=true
            findViewById<ImageView>(ViewIds.iv_delete).visibility=View.GONE
            findViewById<TextView>(ViewIds.tv_cancel).visibility=View.VISIBLE
            findViewById<ImageView>(ViewIds.iv_fabu).visibility=View.GONE
            findViewById<TextView>(ViewIds.tv_delete).visibility=View.VISIBLE
            initRecyclerView()
        }
        // Leaves selection mode and restores the header, with publish again depending on isJoin
        // rather than always showing.
        findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener {
            deleteMode=false
            findViewById<ImageView>(ViewIds.iv_delete).visibility=View.VISIBLE
            findViewById<TextView>(ViewIds.tv_cancel).visibility=View.GONE
            if(isJoin){
                findViewById<ImageView>(ViewIds.iv_fabu).visibility= View.VISIBLE
            }else{
                findViewById<ImageView>(ViewIds.iv_fabu).visibility= View.GONE
            }
            findViewById<TextView>(ViewIds.tv_delete).visibility=View.GONE
            initRecyclerView()
        }

        // The spinner starts spinning here and is stopped by onComplete or onCancel.
        initSwipeRefresh()
        initRecyclerView()
        findViewById<TextView>(ViewIds.tv_delete).setOnClickListener {
            // With nothing ticked only a toast appears; otherwise the whole map of ticked images
            // goes to the presenter in one call.
            if(selectedItems.isEmpty()){
                Toast.makeText(this,"请选择需要删除的图片", Toast.LENGTH_SHORT).show()
            }else{
                presenter.updateAlbumImages(prefs!!,selectedItems)
            }
        }
    }

    /**
     * Shows the message, then reloads the feed from offset 0.
     */
    override fun onFailure(type: Int, msg:String) {
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show()
        presenter.loadTopicFeeds(prefs!!,topicId,0)
    }

    override fun onCancel() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        Toast.makeText(this,"数据加载失败", Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        presenter.loadTopicFeeds(prefs!!,topicId,0)
    }

    /**
     * Each call makes a fresh adapter over presenter.notifications and attaches a new listener, so
     * the current deleteMode is picked up.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = TripAlbumAdapter(
                context,
                presenter.notifications,
                deleteMode
            )
            findViewById<RecyclerView>(ViewIds.recyclerView).apply {
                (adapter as TripAlbumAdapter)
                    .setListener(object :
                        AddressPickerListener {
                        // Entries are keyed by image URL, so ticking the same image again replaces
                        // its params, and unticking an image not in the map changes nothing.
                        override fun onParamsUpdated(imageUrl:String,params: MutableMap<String, Any?>,isSelected:Boolean) {
                            if(isSelected){
                                selectedItems[imageUrl]=params
                            }else{
                                if(selectedItems.containsKey(imageUrl)){
                                    selectedItems.remove(imageUrl)
                                }
                            }
                        }
                    })
            }

        }
    }
    private fun initSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.qq_blue)
            isRefreshing = true
            setOnRefreshListener {presenter.loadTopicFeeds(prefs!!,topicId,0) }
        }
    }

    override fun onComplete() {
       findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        // Redraws every row from the adapter's data without building a new adapter.
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * Any status type leads to a reload from offset 0.
     */
    override fun onStatus(type: Int) {
        presenter.loadTopicFeeds(prefs!!,topicId,0)
    }
}
