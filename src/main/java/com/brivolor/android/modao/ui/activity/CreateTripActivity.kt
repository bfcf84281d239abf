/*
 * Drives a form for creating a trip or, when the intent carries an id, editing an existing one,
 * and hands the collected fields to FeedPresenter2. Places come back from AmapSearchActivity
 * through onActivityResult into musterLocation and finishLocation. Pictures go into coverUrl or
 * imageList depending on selectingCover, and times come back through listener into the field
 * chosen by pickingMusterTime. The save button checks the agreement box, shows a loading message
 * and validates the fields in a fixed order, building the request only if every check passes. The
 * presenter answers through onDataLoaded, onMapResult, onFailure and onFailed, which clear the
 * loading state and either show a message or open MyTeamActivity and close this screen.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.adapter.GridSpaceItemDecoration
import com.brivolor.android.modao.adapter.SquaredAlbumAdapter
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.Timestamp
import com.brivolor.android.modao.widget.AutoLinkStyleTextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_create_team.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import unnamed.ContentView2
import unnamed.FeedPresenter2
import unnamed.FriendView
import unnamed.WheelTimePopup

/**
 * Acts as the FriendView for its own presenter, so results of loadTeam and saveFleet come back to
 * the override methods below.
 */
class CreateTripActivity:BaseActivity(), FriendView {
    /**
     * Created on first use, which happens either in edit mode during initView or on the first
     * save.
     */
    val presenter by lazy{
        FeedPresenter2(this)
    }

    //图片存储
    private var coverUrl =""
    /**
     * Empty means no place has been chosen yet; the save check relies on this. Filled entries use
     * the keys address, longitude and latitude.
     */
    var musterLocation= mutableMapOf<String, Any>()
    var finishLocation= mutableMapOf<String, Any>()
    /**
     * Read lazily because the activity's intent is only available after construction; null means
     * the screen creates a new trip.
     */
    val id by lazy{
        intent.getStringExtra("id")
    }
    /**
     * Set just before each selectPic call so onActivityResult knows whether the picked image is
     * the cover (true) or a gallery item (false).
     */
    var selectingCover =true
    /**
     * Shared by reference with SquaredAlbumAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    var imageList = mutableListOf<MutableMap<String, Any>>()

    override fun getLayoutId(): Int {
      return R.layout.activity_create_team
    }

    override fun initView() {
        super.initView()
        headerTitle.text =getString(R.string.create)
        // Edit mode hides the tip banner, retitles the header and asks the presenter for the
        // existing trip, whose data fills the form in onMapResult.
        if(id!=null){
            iv_close.visibility =View.GONE
            tv_tips.visibility =View.GONE
            headerTitle.text = getString(R.string.edit_team)
            val currentPrefs = prefs!!
            presenter.loadTeam(currentPrefs,id)
        }
        iv_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        iv_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                iv_close.visibility =View.GONE
                tv_tips.visibility =View.GONE
            }
        })

        iv_fm.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                selectingCover=true
                selectPic("image",false)
            }
        })
        tv_created.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                hideKeyboard()
                // Nothing else runs until the agreement box is ticked, so no loading dialog
                // appears in that case.
                var check = ck_xy.isChecked
                if(!check){
                    val ToastTEXT = "请勾选隐私协议"
                    var mToast = Toast.makeText(this@CreateTripActivity, ToastTEXT, Toast.LENGTH_SHORT)
                    mToast.show()
                }else{
                    var tripmap = mutableMapOf<String, Any>()

                    // The loading message is shown before validation, which is why every
                    // show*Empty method below calls hideLoading2 first.
                    if(id.isNullOrEmpty()){
                        showLoading("创建行程中，请稍后...")
                    }else{
                        showLoading("修改行程中，请稍后...")
                        tripmap["id"] = id
                    }
                    // Checks run in this order: cover, title, muster place, destination, muster
                    // time, departure time; only the first failing check shows its message.
                    if(coverUrl.length==0){
                        showCoverEmpty()
                    }else{
                        var title =  tv_title.text.toString()
                        if(title.trim().isEmpty()){
                            showTeamTitleEmpty()
                        }else {
                            if(musterLocation.isEmpty()){
                                showMusterPlaceEmpty()
                            }else{
                                if(finishLocation.isEmpty()){
                                    showDestinationEmpty()
                                }else{
                                    var jhTime =  tv_jhtime.text.toString()
                                    if(jhTime.trim().isEmpty()){
                                        showMusterTimeEmpty()
                                    }else {
                                        var jhTime =  tv_jhtime.text.toString()
                                        if(jhTime.trim().isEmpty()){
                                            showMusterTimeEmpty()
                                        }else {
                                            var fcTime =  tv_fctime.text.toString()
                                            if(fcTime.trim().isEmpty()){
                                                showDepartureTimeEmpty()
                                            }else {

                                                // Only the "node" value of each gallery entry is
                                                // sent; for example two entries with nodes a and b
                                                // give images = [a, b].
                                                var tripimge = ArrayList<String>()
                                                imageList.forEach {
                                                    tripimge.add(it.get("node").toString())

                                                }
                                                tripmap["logo"] = coverUrl
                                                tripmap["title"] = tv_title.text.toString()
                                                tripmap["muster_lng"] = musterLocation?.get("longitude").toString()
                                                tripmap["muster_lat"] = musterLocation?.get("latitude").toString()
                                                tripmap["finish_lng"] = finishLocation?.get("longitude").toString()
                                                tripmap["finish_lat"] = finishLocation?.get("latitude").toString()
                                                tripmap["muster_at"] = tv_jhtime.text.toString().trim()
                                                tripmap["start_at"] = tv_fctime.text.toString().trim()
                                                tripmap["claim"] = tv_yaoqiu.text.toString().trim()
                                                tripmap["claim"] = tv_yaoqiu.text.toString().trim()
                                                tripmap["finish_show"] = finishLocation?.get("address").toString()
                                                tripmap["muster_show"] = musterLocation?.get("address").toString()
                                                tripmap["desc"] = tv_js.text.toString().trim()
                                                tripmap["images"] = tripimge
                                                // The same call serves create and update; the
                                                // presence of the "id" key set earlier is the only
                                                // difference in the request.
                                                presenter.saveFleet(prefs!!, tripmap)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        })

        tv_jh.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Request codes 201 and 202 must match the branches in onActivityResult; the
                // is_back extra is passed to the search screen.
                startActivityForResult<AmapSearchActivity>(201, Pair<String, Any?>("is_back", 1))
            }
        })

        tv_mdd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivityForResult<AmapSearchActivity>(202, Pair<String, Any?>("is_back", 1))
            }
        })
        tv_jhtime.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Must be set before the popup opens because listener reads it when a date is
                // chosen.
                pickingMusterTime=true
                val sdate = Date()
                // Reopening the picker starts from the current text, which parses only because
                // listener writes it in dateFormat's layout; an empty field starts at now.
                val time = if(tv_jhtime.text.toString().trim()!=""){
                    dateFormat.parse(tv_jhtime.text.toString().trim())
                }else{
                    Date()
                }
                // The selectable range runs from now to 30 days ahead, for example opening on the
                // 1st allows dates up to the 31st.
                var endTime = Calendar.getInstance()
                endTime.add(Calendar.DAY_OF_MONTH,30)
                val timePop = WheelTimePopup(
                    this@CreateTripActivity,
                    listener,
                    this@CreateTripActivity.window,
                    sdate,
                    endTime.getTime(), time, false)

                timePop.showAsDropDown(linmain, 0, 0, Gravity.BOTTOM)
            }
        })
        tv_fctime.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                pickingMusterTime=false
                // Departure time depends on the muster time, so without one the user is told and
                // the muster picker is opened instead.
                if(tv_jhtime.text.toString().trim().isEmpty()){
                    val ToastTEXT = "请先选择集合时间"
                    var mToast = Toast.makeText(this@CreateTripActivity, ToastTEXT, Toast.LENGTH_SHORT)
                    mToast.show()
                    // performClick runs the muster handler, which sets pickingMusterTime back to
                    // true, so the chosen date lands in the muster field.
                    this@CreateTripActivity.tv_jhtime.performClick()
                }else {
                    // The muster time becomes the earliest selectable departure time, and also the
                    // initial selection when no departure time exists yet.
                    val sdate = dateFormat.parse(tv_jhtime.text.toString())
                    val time = if(tv_fctime.text.toString().trim()!=""){
                        dateFormat.parse(tv_fctime.text.toString().trim())
                    }else{
                        sdate
                    }
                    var endTime = Calendar.getInstance()
                    endTime.add(Calendar.DAY_OF_MONTH,30)
                    val timePop = WheelTimePopup(
                        this@CreateTripActivity,
                        listener,
                        this@CreateTripActivity.window,
                        sdate,
                        endTime.getTime(), time, false)

                    timePop.showAsDropDown(linmain, 0, 0, Gravity.BOTTOM)
                }
            }
        })

        tv_xy.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ck_xy.isChecked =!ck_xy.isChecked
            }
        })

        tv_xy.setOnClickCallBack(object :AutoLinkStyleTextView.LinkClickCallBack{
            override fun onLinkClick(position: Int) {
                // Link index 0 opens the user agreement and index 1 the privacy policy; any other
                // index does nothing.
                if(position ==0){
                    startActivity<TreatyActivity>(
                        "type" to "user_agreement",
                        "name" to "服务协议")
                }else{
                    if(position ==1){
                        startActivity<TreatyActivity>(
                            "type" to "privacy_agreement",
                            "name" to "隐私政策")
                    }
                }
            }
        })
        cl_bx.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ck_bx.isChecked=!ck_bx.isChecked
            }
        })

        recyclerView.setHasFixedSize(true)
        val context = recyclerView.context
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        // The adapter reports taps on its add cell and item removals back through this listener.
        recyclerView.adapter = SquaredAlbumAdapter(context,9,imageList).apply {
            setListener(object:ContentView2{
                override fun onAddClick() {
                    selectingCover=false
                    selectPic("image",false)
                }

                // Removes the entry from the shared list by position, then refreshes the whole
                // grid.
                override fun onTabSelected(position: Int) {
                    imageList.removeAt(position)

                    recyclerView.adapter?.notifyDataSetChanged()
                }

            })
        }
        recyclerView.addItemDecoration(GridSpaceItemDecoration(3,5,5))
        var decorView =window.decorView
        var contentView =findViewById<View>(android.R.id.content)
        // Runs on every layout pass to keep the form above the soft keyboard by padding the
        // content view from the bottom.
        decorView.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)
                var expandNavigationHeight= Common.getBottomStatusHeight(this@CreateTripActivity)//底部虚拟按键栏高度
                //计算出可见屏幕的高度
                val displayHight = r.bottom
                //获得屏幕整体的高度
                val hight = decorView.context.resources.displayMetrics.heightPixels
                //获得键盘高度
                val keyboardHeight = hight - displayHight

                // Example: screen height 2000 and visible bottom 1200 give a keyboard height of
                // 800; with a 100 px navigation bar the padding becomes 900.
                if (keyboardHeight != 0) {
                    //说明键盘打开,设置底部内边距为键盘高度加上底部虚拟按键栏高度
                    if (contentView.getPaddingBottom() != keyboardHeight) {
                        contentView.setPadding(0, 0, 0, keyboardHeight+expandNavigationHeight)
                    }
                } else {
                    //说明键盘被关闭,设置默认的底部内边距
                    if (contentView.paddingBottom!= 0) {
                        contentView.setPadding(0, 0, 0, 0)
                    }
                }
            }
        })

    }

    /**
     * Clears the loading state and shows the presenter's message as is.
     */
    override fun onFailure(type: Int, msg: String) {
        hideLoading2()
        var mToast = Toast.makeText(
            this@CreateTripActivity,
            msg,
            Toast.LENGTH_SHORT
        )
        mToast.show()
    }

    /**
     * Type 16 and type 19 differ only in the message shown; both open MyTeamActivity with the
     * returned id and close this screen.
     */
    override fun onDataLoaded(type: Int, result: Map<String, Any>) {
        if(16 ==type){
            hideLoading2()
            startActivity<MyTeamActivity>("status" to 1, "id" to result["id"].toString())
            val ToastTEXT = "创建车队成功"
            var mToast = Toast.makeText(this@CreateTripActivity, ToastTEXT, Toast.LENGTH_SHORT)
            mToast.show()
            finish()
        }
        if(19 ==type){
            hideLoading2()
            startActivity<MyTeamActivity>("status" to 1, "id" to result["id"].toString())
            val ToastTEXT = "更新车队成功"
            var mToast = Toast.makeText(this@CreateTripActivity, ToastTEXT, Toast.LENGTH_SHORT)
            mToast.show()
            finish()
        }

    }

    /**
     * Each of the show*Empty methods below is called from the save validation chain and must hide
     * the loading dialog that was shown before validation began.
     */
    fun showDepartureTimeEmpty(){
        hideLoading2()
        val ToastTEXT = "发车时间不能为空"
        var mToast = Toast.makeText(this@CreateTripActivity, ToastTEXT, Toast.LENGTH_SHORT)
        mToast.show()
    }
    fun showMusterTimeEmpty(){
        hideLoading2()
        val ToastTEXT = "集合时间不能为空"
        var mToast = Toast.makeText(
            this@CreateTripActivity,
            ToastTEXT,
            Toast.LENGTH_SHORT
        )
        mToast.show()
    }

    fun showCoverEmpty(){
        hideLoading2()
        val ToastTEXT = "封面不能为空"
        var mToast = Toast.makeText(
            this@CreateTripActivity,
            ToastTEXT,
            Toast.LENGTH_SHORT
        )
        mToast.show()
    }

    fun showMusterPlaceEmpty(){
        hideLoading2()
        val ToastTEXT = "集合地点不能为空"
        var mToast = Toast.makeText(
            this@CreateTripActivity,
            ToastTEXT,
            Toast.LENGTH_SHORT
        )
        mToast.show()
    }

    fun showDestinationEmpty(){
        hideLoading2()
        val ToastTEXT = "目的地不能为空"
        var mToast = Toast.makeText(
            this@CreateTripActivity,
            ToastTEXT,
            Toast.LENGTH_SHORT
        )
        mToast.show()
    }

    fun showTeamTitleEmpty(){
        hideLoading2()
        val ToastTEXT = "车队标题不能为空"
        var mToast = Toast.makeText(
            this@CreateTripActivity,
            ToastTEXT,
            Toast.LENGTH_SHORT
        )
        mToast.show()
    }

    /**
     * Type 23 chooses between the create and update message by whether an id is present, then
     * moves on to MyTeamActivity like onDataLoaded.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        if(23 ==type){
            hideLoading2()
            if(id.isNullOrEmpty()){
                val ToastTEXT = "创建车队成功"
                var mToast = Toast.makeText(this@CreateTripActivity, ToastTEXT, Toast.LENGTH_SHORT)
                mToast.show()
            }else{
                val ToastTEXT = "更新车队成功"
                var mToast = Toast.makeText(this@CreateTripActivity, ToastTEXT, Toast.LENGTH_SHORT)
                mToast.show()
            }
            startActivity<MyTeamActivity>("status" to 1,"id" to result["id"].toString())
            finish()

        }
        // Type 22 fills the form with an existing trip and ticks the agreement box, so saving does
        // not ask for it again.
        if(22 ==type){
            tv_title.setText(result["title"].toString())
            tv_jh.setText(result["muster_show"].toString())
            tv_mdd.setText(result["finish_show"].toString())
            tv_jhtime.setText(result["muster_at"].toString())
            tv_fctime.setText(result["start_at"].toString())
            tv_js.setText(result["desc"].toString())
            tv_yaoqiu.setText(result["claim"].toString())
            tv_created.setText(getString(R.string.save))
            ck_xy.isChecked =true
            // The location maps are rebuilt with the same keys onActivityResult supplies, so the
            // save check and request building work unchanged in edit mode.
            musterLocation.put("address",result["muster_show"].toString())
            musterLocation.put("longitude",result["muster_lng"].toString())
            musterLocation.put("latitude",result["muster_lat"].toString())
            finishLocation.put("address",result["finish_show"].toString())
            finishLocation.put("longitude",result["finish_lng"].toString())
            finishLocation.put("latitude",result["finish_lat"].toString())
            // The logo arrives as a map; its url becomes coverUrl, so an unchanged cover is sent
            // back as the url it was loaded from.
            val uri = result["logo"] as MutableMap<String, Any>
            val imgurl = uri["url"].toString()
            coverUrl= imgurl
            ImageUtils.load(this@CreateTripActivity,imgurl,iv_fm)


            // Each loaded image gets "node" and "uri" copies of its url so it has the same keys as
            // images picked through selectPic.
            var images =result["images"] as MutableList<MutableMap<String, Any>>
            images?.forEach {
                it.put("node",it["url"].toString())
                it.put("uri",it["url"].toString())
                imageList.add(it)
            }
            recyclerView.adapter?.notifyDataSetChanged()

        }
    }

    /**
     * A null message only hides the loading state without showing a toast.
     */
    override fun onFailed(msg: String?) {
        hideLoading2()
        val ToastTEXT = msg
        if(msg!=null){
            var mToast = Toast.makeText(this@CreateTripActivity, ToastTEXT, Toast.LENGTH_SHORT)
            mToast.show()
        }

    }
    /**启动时间选择器回调**/
    var listener: ContentView2 = object : ContentView2 {
        // Builds text as year-month-day hour:minute with seconds fixed at 00, using the separators
        // of dateFormat so the pickers can parse it again.
        override fun onDateChanged(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
            if(pickingMusterTime){
                tv_jhtime.text =year.toString()+"-" +  Timestamp.fomartTimer(month)+"-"+Timestamp.fomartTimer(day) +" "+
                        Timestamp.fomartTimer(hour)+":"+ Timestamp.fomartTimer(minute)+":00"
            }else{
                tv_fctime.text =year.toString()+"-" +  Timestamp.fomartTimer(month)+"-"+Timestamp.fomartTimer(day) +" "+
                        Timestamp.fomartTimer(hour)+":"+ Timestamp.fomartTimer(minute)+":00"

            }

        }

    }
    /**
     * Chooses which time field listener writes; set by the two time field click handlers.
     */
    var pickingMusterTime = true
    /**
     * Parses the time field text when a picker is reopened; its pattern must match the text built
     * in listener.
     */
    val dateFormat =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only data is checked, not resultCode; the returned map replaces the whole location,
        // including any values loaded in edit mode.
        if (requestCode == 201 && data != null) {

            musterLocation = data.getSerializableExtra("map") as MutableMap<String, Any>
            tv_jh.text = musterLocation?.get("address").toString()

        }

        if (requestCode == 202 && data != null) {
            finishLocation = data.getSerializableExtra("map") as MutableMap<String, Any>
            tv_mdd.text = finishLocation?.get("address").toString()
        }

        // The same result code serves both the cover and the gallery, so selectingCover decides
        // where the picked image goes.
        if (requestCode == Common.RESULT_SELECT_IMAGE && data != null) {
            if(selectingCover){
                var map=data.getSerializableExtra("map") as MutableMap<String, Any>
                // The "node" value is kept for saving while the "uri" value is only used for the
                // preview.
                coverUrl = map.get("node").toString()
                var url=map.get("uri").toString()
                ImageUtils.load(this@CreateTripActivity,url,iv_fm)
            }else{

                var map =data.getSerializableExtra("map") as MutableMap<String, Any>
                imageList.add(map)
                recyclerView.adapter?.notifyDataSetChanged()
            }

        }
    }


}
