/*
 * Shows one paged video feed in a RecyclerView, configured by the status and id arguments that
 * newFragment stores. Loading, liking, rewarding and following go through FeedPresenter2 and
 * UserPresenter. Their answers return through onMapResult, onComplete and onActivityResult, which
 * edit the maps in presenter.friends in place. Each adapter callback first records the item's
 * listener and position, so later results know which row to refresh. Playback is released when the
 * fragment becomes invisible or hidden, and resumes when it is shown again.
 */
package com.brivolor.android.modao.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brivolor.android.modao.LazyFragment
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.VideoRecyAdapter
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.MessageListActivity
import com.brivolor.android.modao.ui.activity.PersonalInfoActivity
import com.brivolor.android.modao.ui.dialog.GetOilDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.LogUtil
import kotlinx.android.synthetic.main.activity_video_item.view.*
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity
import unnamed.AddressPickerListener
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.MessageView
import unnamed.TaskManager
import unnamed.UserPresenter

class VideoFragment : LazyFragment(), FriendView, MessageView {
    override fun getLayoutResId2(): Int  = R.layout.activity_video_item
    private val presenter by lazy { FeedPresenter2(this) }
    private val userPresenter:UserPresenter by lazy{  UserPresenter(this) }
    private var adapter: VideoRecyAdapter?=null
    private var listener:AddressPickerListener?=null
    //点击的位置
    private var position = 0
    /**
     * Feed page index: 0 for the first request, and raised by one before each further request.
     */
    private var page = 0

    override fun onInvisible() {
        super.onInvisible()
        adapter?.releasePlayer()
    }

    override fun initView() {
        // The adapter receives presenter.friends, the list that the result handlers below modify
        // by index.
        adapter = VideoRecyAdapter(requireContext(), status.toString(), presenter.friends)
        curView.rvVideo.setAdapter(adapter)
    }

    override fun loadData() {
        LogUtil.e("${status}>>>$id onlazyload")
        // Only this first request passes the fragment's id; refreshList passes an empty string.
        presenter.loadVideoFeeds(tokenManager!!, status, page,id)
        // The callbacks are attached only if initView has already created the adapter.
        adapter?.listener = object :AddressPickerListener{
            override fun requestItem(id: String, position: Int, listener: AddressPickerListener) {
                this@VideoFragment.listener = listener
                this@VideoFragment.position = position
                val intent = Intent(context, PersonalInfoActivity::class.java)
                // Integer.parseInt throws NumberFormatException if the adapter passes a
                // non-numeric id.
                intent.putExtra("id",Integer.parseInt(id))
                intent.putExtra("position",position)
                startActivityForResult(intent, Common.RESULT_CLICK_PERSON)
            }

            override fun fetchItem(id: String, position: Int, listener: AddressPickerListener) {
                this@VideoFragment.listener = listener
                this@VideoFragment.position = position
                var intent = Intent(context, MessageListActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("position", position)
                startActivityForResult(intent, Common.RESULT_CLICK_COMMENT)
            }

            override fun loadItem(id: String, position: Int, status: Boolean, listener: AddressPickerListener) {
                this@VideoFragment.listener = listener
                this@VideoFragment.position = position
                // A false status means the item is not liked yet, so it is liked; the result
                // arrives as type 6, and unliking as type 7.
                if(!status){
                    presenter.likeFeed(tokenManager!!,id)
                }else{
                    presenter.unlikeFeed(tokenManager!!,id)
                }
            }

            override fun loadJob(userid: String, position: Int, status: Boolean, listener: AddressPickerListener) {
                this@VideoFragment.listener = listener
                this@VideoFragment.position = position
                // The outcome returns through onMapResult with type 12.
                userPresenter.toggleFollow(tokenManager!!, userid, status)
            }

            override fun refreshList() {
                // Incremented before the request, so after the initial page 0 the first refresh
                // asks for page 1.
                page++
                presenter.loadVideoFeeds(tokenManager!!, status, page,"")
            }

            override fun showTitle(status: String, id: String) {
                // Only the "rewards" status sends a reward, always with the value 1; success
                // returns as type 27.
                if(status=="rewards"){
                    presenter.rewardFeed(tokenManager!!,id,1)
                }
            }
        }
    }

    override fun onFailure(type: Int, msg: String) {
        showToast(msg)
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        //like
        if (type == 6) {
            // Updates the item at the last recorded position, not one identified in the result; a
            // like_count of "5" becomes 6.
            presenter.friends[position]["has_liked"] = true
            presenter.friends[position]["like_count"] = Integer.parseInt(presenter.friends[position]["like_count"].toString()) + 1
            listener?.hideKeyboard()
        }
        if (type == 7) {
            presenter.friends[position]["has_liked"] = false
            presenter.friends[position]["like_count"] = Integer.parseInt(presenter.friends[position]["like_count"].toString()) - 1
            listener?.hideKeyboard()
        }
        //评分
        if (type == 27 && result.containsKey("fuel_score")) {
            // If the fragment is detached, context is null and no dialog is shown.
            context?.runOnUiThread {
                context?.startActivity<GetOilDialogActivity>("fuel_score" to result["fuel_score"].toString(), "fuel_tips" to "打赏成功")
            }

        }
        // follow
        if(type == 12){
            val id = result["id"].toString()
            val status = result["status"].toString().toBoolean()
            // Every feed item by the followed user is updated. If that user owns items 2 and 5 and
            // position is 2, item 2 is refreshed through the stored listener and item 5 through
            // notifyItemChanged.
            presenter.friends.forEachIndexed { index, it ->
                if(it["user_id"].toString()==id){
                    val user = it["user"] as MutableMap<String,Any>
                    user["has_follower"] = status
                    presenter.friends[index]["user"] = user
                    if(index == position) listener?.hideKeyboard()
                    else adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onComplete() {
        // Throws if the presenter completes before initView has created the adapter.
        adapter!!.notifyDataSetChanged()
        adapter!!.playCurrent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared TaskManager instance, not just this fragment's work.
        TaskManager.getInstance().release()
        // The preload tasks of this feed are grouped under its status as a string.
        MApplication.mPreloadManager.cancelTasksOfType(status.toString())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            adapter?.releasePlayer()
        }else{
            adapter?.playCurrent()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Common.RESULT_CLICK_COMMENT && data!=null) {
            // A result without a position yields -1, and then no item is touched.
            val tmpPosition = data.getIntExtra("position", -1)
            if (tmpPosition != -1) {
                val feed_comment_count = data.getIntExtra("feed_comment_count", 0)
                presenter.friends[tmpPosition]["feed_comment_count"] = feed_comment_count
                listener?.hideKeyboard()
            }
        }
        //对方状态
        if (requestCode == Common.RESULT_CLICK_PERSON && data!=null) {
            val tmpPosition = data.getIntExtra("position", -1)
            if (tmpPosition != -1) {
                val has_follower = data.getBooleanExtra("has_follower", false)
                // Assumes the "user" entry is a mutable map; any other type makes the cast throw.
                val user = presenter.friends[tmpPosition]["user"] as MutableMap<String,Any>
                user["has_follower"] = has_follower
                presenter.friends[tmpPosition]["user"] = user
                listener?.hideKeyboard()
            }
        }
    }


    companion object {
        /**
         * status and id are read lazily from these arguments, so fragments built any other way
         * fail in requireArguments.
         */
        fun newFragment(status: Int,id:String): Fragment {
            val fragment = VideoFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
    private val status by lazy { requireArguments().getInt("status", 0) }
    private val id by lazy { requireArguments().getString("id") }

}
