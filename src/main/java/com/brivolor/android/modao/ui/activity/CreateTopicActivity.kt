/*
 * Hosts a screen for composing and publishing a post made of text plus either photos or one video
 * with a chosen cover, with an optional location, topic circles and user mentions. Picker screens
 * started for a result feed `onActivityResult`, which fills the shared lists
 * `imageNodes`/`imageUris`, `videoInfo`, `topicMap` and `poiItem`. A picked video path is uploaded
 * through `videoPresenter`, whose callbacks on `listener` switch the grid into video mode. The
 * save button checks the input and then calls `topicPresenter.publishFeed`. That outcome comes
 * back through `onMapResult` or `onFailure` with type 0.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.services.core.PoiItem
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.TopicImageAdapter
import com.brivolor.android.modao.ui.dialog.GetOilDialogActivity
import com.brivolor.android.modao.ui.dialog.SMyTopicActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.LogUtil
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_create_topics.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import unnamed.ActionSheetDialog
import unnamed.AddressPickerListener
import unnamed.AlertDialogBuilder
import unnamed.CameraHelper
import unnamed.FeedPresenter2
import unnamed.FriendView

class CreateTopicActivity : BaseActivity() , FriendView{
    /**
     * Requests the "location" permission; `onPermissionGranted` then opens the picker, whose
     * answer returns as `RESULT_LOCATION`.
     */
    override fun onLocationReady() {
       checkPermission("location")
    }

    override fun onPermissionGranted(status: String) {
        when(status){
            "location"-> openLocationPicker()
        }
    }

    /**
     * Type 0 is the publish outcome. The screen finishes whether or not a fuel score came back;
     * with a score, a dialog activity is started first, carrying that score.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        when(type){
            0-> {
                hideLoading2()
                if(result.containsKey("fuel_score")){
                    runOnUiThread{
                        startActivity<GetOilDialogActivity>(
                                "fuel_score" to result["fuel_score"].toString(),
                                "fuel_tips" to "发布成功")
                    }
                }else{
                    toast("发布成功")
                }
                finish()
            }
            else-> {}
        }
    }

    /**
     * On a failed publish the screen stays open with its input intact, so the user can press save
     * again.
     */
    override fun onFailure(type: Int, msg: String) {
        when(type){
            0-> {
                hideLoading2()
                runOnUiThread{
                    toast(msg)
                }
            }
            else-> {}
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_topics
    }

    val videoPresenter : CameraHelper by lazy{
        CameraHelper(this)
    }

    val topicPresenter : FeedPresenter2 by lazy{
        FeedPresenter2(this)
    }

    var poiItem : PoiItem? = null

    /**
     * True while the grid holds a video thumbnail and a cover slot instead of photos; it sets the
     * adapter's `coverMode` and selects which branch item taps and deletes take.
     */
    var videoMode = false
    /**
     * `imageNodes` and `imageUris` run in parallel: index i of both is the same photo. Nodes go to
     * `publishFeed`, while uris are what the grid shows. Deletions remove the same index from
     * both.
     */
    val imageNodes : MutableList<String> = ArrayList()
    val imageUris : MutableList<String> = ArrayList()

    /**
     * Empty means no video. `onTagsLoaded` fills it, and a cover result adds the "cover" key that
     * publishing requires.
     */
    var videoInfo : MutableMap<String, Any> = mutableMapOf()

    /**
     * Keys are topic ids and become `topicIds` on publish; values are the names joined into
     * `tv_qname`.
     */
    var topicMap: MutableMap<String, String> = mutableMapOf()

    var videoPath = ""

    /**
     * 0 shows the circle selector and `iv_save`, and 1 shows `tv_submit` with a preset topic. Any
     * other value leaves the layout's default visibility.
     */
    val status: Int by lazy{
        this.intent.getIntExtra("status", 0)
    }

    override fun initViews(){
        if(status ==0){
            headerTitle.text = getString(R.string.create_topic)
            lin_mydynamic.visibility = View.GONE
            lin_mycarfriend.visibility = View.VISIBLE
            tv_submit.visibility = View.GONE
            iv_save.visibility = View.VISIBLE
        }else if(status ==1){
            headerTitle.text = getString(R.string.upload_image)
            lin_mydynamic.visibility = View.VISIBLE
            lin_mycarfriend.visibility = View.GONE
            tv_submit.visibility = View.VISIBLE
            iv_save.visibility = View.GONE
            val topicId = intent.getStringExtra("topic_id")
            // The id is stored as both key and value; only the key reaches `publishFeed`.
            topicMap.put(topicId, topicId)
        }

        tv_submit.setOnClickListener {
            // Routes both modes through the same validation and publish code in `iv_save`.
            iv_save.performClick()
        }

        tv_loaction.setOnClickListener {
            checkLocationEnabled()
        }

        tv_cancel.setOnClickListener {
            finish()
        }



        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        // The adapter receives `imageUris` itself, so list changes followed by
        // `notifyDataSetChanged` are what update the grid.
        recyclerView.adapter = TopicImageAdapter(recyclerView.context, imageUris)
        (recyclerView.adapter as TopicImageAdapter).listener = object : AddressPickerListener{
            // In video mode every tap plays `videoPath` whatever the position; otherwise the photo
            // viewer opens at the tapped index with the whole list.
            override fun onPositionChanged(position: Int) {
                if(videoMode){
                    startActivity<ShowVideoActivity>("url" to videoPath)
                }else {
                    startActivity<ShowPhotoActivity>("position" to position, "urls" to imageUris)
                }
            }

            // In video mode, confirming clears all video state at once. In photo mode, one photo
            // is dropped from both parallel lists.
            override fun onTabSelected(position: Int) {
                if(videoMode){
                    val dialog = AlertDialogBuilder(this@CreateTopicActivity)
                    dialog.builder()
                    dialog.setTitle("温馨提醒")
                    dialog.setMessage("是否删除当前上传的视频")
                    dialog.setPositiveButton("确定") {
                        imageUris.clear()
                        videoInfo.clear()
                        videoMode=false
                        (recyclerView?.adapter as TopicImageAdapter).coverMode=videoMode
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                    dialog.setNegativeButton("取消") {}
                    dialog.show()
                }else {
                    imageUris.removeAt(position)
                    imageNodes.removeAt(position)
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }

            override fun hideKeyboard() {
                // Opens the cover chooser for the current video; the picked cover comes back as
                // `RESULT_VIDEO_COVER`.
                startActivityForResult<VideoCoverActivity>(Common.RESULT_VIDEO_COVER, "url" to "${videoPath}")
            }

            override fun onAddClick() {
                // The image-or-video choice is offered only while no photo is present; once one
                // is, only more images can be added.
                if(imageNodes.isEmpty() || imageNodes.size == 0){
                    val sheet = ActionSheetDialog(this@CreateTopicActivity)
                    sheet.builder()
                    sheet.setTitle("请选择需要发布的文件类型")
                    sheet.setCancelable(true)
                    sheet.setCanceledOnTouchOutside(true)
                    sheet.addItem("图片", ActionSheetDialog.ActionSheetStyle.Write) {
                        selectPic("image", false)}
                    sheet.addItem("视频", ActionSheetDialog.ActionSheetStyle.Write) {
                        selectPic("video", false)}
                    sheet.show()
                }else{
                    selectPic("image", false)
                }
            }
        }

        // Checks run in order: non-blank text, then a photo or a video, then a cover if there is a
        // video. Only when all pass does loading start and publishing begin.
        iv_save.setOnClickListener{
            hideKeyboard()
            val topicIds : MutableList<String> = ArrayList()
            // Only the keys (topic ids) are sent; the values are display names.
            topicMap.entries.forEach { (k,v) -> topicIds.add(k)}

            val text = et_title.text.toString()
            if (text.trim().isEmpty()){
                toast("请填写动态内容")
            }else if(imageNodes.size ==0 && videoInfo.isEmpty()){
                toast("请添加图片或者视频")
            }else if(!videoInfo.isEmpty() && (!videoInfo.containsKey("cover") || videoInfo["cover"].toString().isEmpty()) ) {
                toast("请选择视频封面")
            }else {
                showLoading("正在发布，请稍候")
                topicPresenter.publishFeed(prefs!!, et_title.text.toString().trim(), imageNodes, videoInfo, poiItem, topicIds)
            }
        }

        iv_at.setOnClickListener {
            val intent = Intent(this, UserSelectActivity::class.java)
            startActivityForResult(intent, Common.SELECT_USER)
        }

        lin_mycarfriend.setOnClickListener{
            // 走圈子
            val intent = Intent(this, SMyTopicActivity::class.java)
            intent.putExtra("map", topicMap as Serializable)
            startActivityForResult(intent, Common.RESULT_SELECT_TOPIC)
        }
         lin_mydynamic.setOnClickListener{
             ic_check.isChecked = !ic_check.isChecked
         }
    }

    /**
     * Passed to `videoPresenter.uploadVideo`. Each callback hides the loading shown by
     * `uploadVideo`.
     */
    var listener = object : AddressPickerListener{
        // Appends one photo to both lists and leaves video mode.
        override fun onDataLoaded(result: Map<String, Any>) {
            hideLoading2()
            videoMode = false
            (recyclerView?.adapter as TopicImageAdapter).coverMode=videoMode
            imageNodes.add(result["node"].toString())
            imageUris.add(result["uri"].toString())

            recyclerView.adapter?.notifyDataSetChanged()
        }

        // Replaces any photos with the uploaded video. `result` becomes `videoInfo`, which still
        // lacks a cover.
        override fun onTagsLoaded(result: MutableMap<String, Any>) {
            hideLoading2()
            videoMode = true
            (recyclerView?.adapter as TopicImageAdapter).coverMode=videoMode
            videoInfo = result
            imageUris.clear()
            imageNodes.clear()
            imageUris.add(ImageUtils.getVideoThumbnail(this@CreateTopicActivity, videoPath))
            // Leaves `imageUris` as [thumbnail, ""], with `imageNodes` empty. Slot 1 is the cover
            // placeholder that a cover result later overwrites.
            imageUris.add("")
            recyclerView.adapter?.notifyDataSetChanged()
        }

        override fun onDownloadProgress(progress: Long, contentLength: Long, done: Boolean) {
            // Multiplies before dividing so integer division keeps precision. For example, 512 of
            // 2048 bytes gives 100*512/2048 = 25.
            updateProgress((100 * progress / contentLength).toInt())
        }

        // The incoming text is ignored, and the same failure toast is always shown.
        override fun showMessage(msg: String) {
            hideLoading2()
            toast("上传失败")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // -1 is `Activity.RESULT_OK`; cancelled pickers change nothing.
        if(resultCode == -1){
            if(requestCode == Common.RESULT_SELECT_IMAGE && data != null){
                val map = data.getSerializableExtra("map") as MutableMap<String, Any>
                imageNodes.add(map["node"].toString())
                imageUris.add(map["uri"].toString())
                recyclerView.adapter?.notifyDataSetChanged()
            }else if(requestCode == Common.RESULT_SELECT_VIDEO && data != null){
                videoPath = data.getStringExtra("path")
                LogUtil.e(videoPath+">>>videoPath")
                uploadVideo(videoPath)
            } else if(requestCode == Common.SELECT_USER && data != null){
                val selecUser = data.getSerializableExtra("map") as MutableMap<String, String>
                // Each mention is wrapped in soft hyphens
                selecUser.entries.forEach { (_, v) -> et_title.setText(et_title.text.toString()+"\u00AD@"+v+"\u00AD")}
            }else if(requestCode == Common.RESULT_LOCATION && data != null){
                // The place is kept for `publishFeed`, and its address text labels the location
                // button.
                poiItem = data.getParcelableExtra<Parcelable>("poit") as PoiItem
                val address = data.getStringExtra("address")
                tv_loaction.text = address
            }else if(requestCode == Common.RESULT_SELECT_TOPIC && data != null){
                // The returned map replaces the previous selection entirely. Names are joined with
                // commas and the trailing comma is cut, so {a:Cars, b:Bikes} gives "Cars,Bikes".
                // An empty map resets the label and skips the join.
                topicMap = data.getSerializableExtra("map") as MutableMap<String, String>
                if(topicMap.isEmpty()){
                    tv_qname.text = "选择圈子"
                }
                var topicNames = ""
                topicMap.entries.forEach { (_, v) -> topicNames += v+","}
                if(topicNames != ""){
                    topicNames = topicNames.substring(0, topicNames.length-1)
                    tv_qname.text = topicNames
                }
            }else if(requestCode == Common.RESULT_VIDEO_COVER && data != null){
                val map = data.getSerializableExtra("map") as MutableMap<String, Any>
                // A cover is applied only while a video exists. It fills both the value sent when
                // publishing and the grid's slot 1.
                if(!videoInfo.isEmpty()){
                    videoInfo["cover"] = map["node"].toString()
                    imageUris[1] = map["uri"].toString()
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    fun openLocationPicker() {
        val intent = Intent(this, MyLocationActivity::class.java)
        startActivityForResult(intent, Common.RESULT_LOCATION)
    }

    /**
     * The loading indicator shown here stays up until `onTagsLoaded` or `showMessage` on
     * `listener` hides it.
     */
    fun uploadVideo(picturePath: String){
        showLoading("视频正在上传，请稍后")
        videoPresenter.uploadVideo(prefs!!, picturePath, listener)
    }
}
