/*
 * Base activity that subclasses extend to get a fixed startup order, a shared progress dialog,
 * keyboard hiding, a photo and video picker sheet, and a runtime permission flow keyed by strings.
 * onCreate makes the status bar transparent, inflates getLayoutId(), and then calls initViews,
 * initView and initData in that order. Permission work starts in checkPermission and passes to
 * checkRuntimePermission, which reports success at once, shows an explanation dialog, or calls
 * requestPermission. The system's reply arrives in onRequestPermissionsResult, which maps request
 * codes 1003 to 1009 back to the same status strings and calls onPermissionGranted. Location
 * checks go through the system settings screen and back via onActivityResult until onLocationReady
 * can run.
 */
package com.brivolor.android.modao

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.EditUserActivity
import com.brivolor.android.modao.ui.activity.OrganizationPerfectActivity
import com.brivolor.android.modao.ui.activity.ShowAlbumActivity
import com.brivolor.android.modao.util.Common

import org.jetbrains.anko.startActivity

import unnamed.ActionSheetDialog
import unnamed.AlertDialogBuilder
import unnamed.TokenManager
import unnamed.UploadProgressDialog

/**
 * Subclasses must supply getLayoutId. They may override the init hooks and the onPermissionGranted
 * and onLocationReady callbacks to receive results.
 */
abstract class BaseActivity : AppCompatActivity(){

    companion object {
        /**
         * Used by the explanation dialogs' confirm buttons, it only forwards to the instance's
         * requestPermission. The status must be one of the strings requestPermission recognises,
         * or nothing is requested.
         */
        fun requestPermissionAgain(activity: BaseActivity, status:String) {
            activity.requestPermission(status)
        }
    }

    /**
     * Layout resource passed to setContentView in onCreate, before any init hook runs.
     */
    abstract fun getLayoutId(): Int
    /**
     * Holds the Bundle given to onCreate, which is null on a fresh start. It is assigned before
     * the init hooks run, so subclasses can restore state inside them.
     */
    var savedState: Bundle? = null
    /**
     * Set to this in onCreate. selectPic dereferences it with !!, so the picker must not be opened
     * before onCreate.
     */
    var activityContext:Context? = null

    /**
     * One dialog per activity, built on first access. showLoading, updateProgress, hideLoading2
     * and onDestroy all act on this same instance.
     */
    val loadingDialog: UploadProgressDialog by lazy { UploadProgressDialog(this) }
    /**
     * TokenManager obtained from the private "prefs" SharedPreferences file. It is built lazily so
     * getSharedPreferences is not called before the activity has a context.
     */
    val prefsHelper: TokenManager? by lazy {  TokenManager.getInstance(getSharedPreferences("prefs", Context.MODE_PRIVATE)) }
    /**
     * Shorter alias: each read returns the same lazily built prefsHelper.
     */
    val prefs get() = prefsHelper
    /**
     * Resolved on first use, by which time the activity is attached to its context.
     */
    val inputMethodManager: InputMethodManager by lazy { getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
    /**
     * These hooks run in the order initViews, initView, initData at the end of onCreate, after the
     * layout is set, so views can be looked up in any of them.
     */
    open fun initViews(){}
    open fun initView(){}
    open fun initData(){}

    /**
     * Shows the dialog before setting its title, so a reused dialog is reset each time it is
     * displayed.
     */
    fun showLoading(message: String) {
        loadingDialog.show()
        loadingDialog.resetWithTitle(message)
    }
    /**
     * Forwards the value to the shared dialog; the range it accepts depends on
     * UploadProgressDialog.
     */
    fun updateProgress(progress: Int) {
        loadingDialog.setProgress(progress)
    }
    /**
     * Dismisses only when the dialog is showing, so it can be called from onDestroy or after
     * repeated completions.
     */
    fun hideLoading2() {
        if (loadingDialog != null) loadingDialog.dismissIfShowing()
    }
    /**
     * Does nothing when the window's soft input mode is the hidden state. It also needs a focused
     * view, because the input method manager hides against that view's window token; with no focus
     * nothing happens.
     */
    fun hideKeyboard() {
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Shows an action sheet for status "image" or "video"; any other value shows nothing. Each
     * item opens ShowAlbumActivity with useCamare choosing camera or library, status false for
     * pictures or true for video, and iscrop forwarded. Results come back through onActivityResult
     * under RESULT_SELECT_IMAGE or RESULT_SELECT_VIDEO for subclasses to handle.
     */
    open fun selectPic(status: String, isCrop:Boolean = false) {
        if (status.equals("image")) {
            ActionSheetDialog(activityContext!!)
                    .init()
                    .setTitle("请选择相册或拍照")
                    .setCancelable(true)
                    .addItem("拍照", ActionSheetDialog.ActionSheetStyle.Write) {
                        // Camera item: useCamare is true and status false marks a picture, so the
                        // result is reported under RESULT_SELECT_IMAGE.
                        val show_camera = Intent(activityContext, ShowAlbumActivity::class.java)
                        show_camera.putExtra("useCamare", true)//是否拍照
                        show_camera.putExtra("status", false);//是否显示图片
                        show_camera.putExtra("iscrop",isCrop);
                        startActivityForResult(show_camera, Common.RESULT_SELECT_IMAGE)
                    }
                    .addItem("相册", ActionSheetDialog.ActionSheetStyle.Write) {
                        // Library item: it differs from the camera item only in useCamare being
                        // false.
                        val show_camera = Intent(activityContext, ShowAlbumActivity::class.java)
                        show_camera.putExtra("useCamare", false)
                        show_camera.putExtra("status", false);//是否显示图片
                        show_camera.putExtra("iscrop",isCrop);
                        startActivityForResult(show_camera, Common.RESULT_SELECT_IMAGE)
                    }
                    .show()
        }
        if (status.equals("video")){
            ActionSheetDialog(activityContext!!)
                    .init()
                    .setTitle("请选择本地视频或录制视频")
                    .setCancelable(true)
                    .addItem("录制视频", ActionSheetDialog.ActionSheetStyle.Write) {
                        // Recording item: status true marks video, and the request code switches
                        // to RESULT_SELECT_VIDEO so the receiver can tell the two media kinds
                        // apart.
                        val show_camera = Intent(activityContext, ShowAlbumActivity::class.java)
                        show_camera.putExtra("useCamare", true)//是否拍照
                        show_camera.putExtra("status", true);//是否显示图片true 为视频
                        show_camera.putExtra("iscrop",isCrop);
                        startActivityForResult(show_camera, Common.RESULT_SELECT_VIDEO)
                    }
                    .addItem("本地视频", ActionSheetDialog.ActionSheetStyle.Write) {
                        val show_camera = Intent(activityContext, ShowAlbumActivity::class.java)
                        show_camera.putExtra("useCamare", false)
                        show_camera.putExtra("status", true);//是否显示图片true 为视频
                        show_camera.putExtra("iscrop",isCrop);
                        startActivityForResult(show_camera, Common.RESULT_SELECT_VIDEO)
                    }
                    .show()
        }
    }
    /**
     * Makes the activity's window behave like a sheet. It is full screen and full width, its
     * height wraps the content, it is placed by the given gravity, and it closes when the user
     * touches outside it.
     */
    open fun setupDialogWindow(gravity: Int) {
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        // Outside-touch events must be delivered for setFinishOnTouchOutside below to close the
        // activity.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        window.setGravity(gravity)
        setFinishOnTouchOutside(true)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned first so that anything in the init hooks that reads activityContext finds it
        // set.
        activityContext = this
        // From API 21 the content is laid out under a transparent status bar.
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets layouts draw behind the bar, so they must leave
        // room for it themselves.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // The window must draw system bar backgrounds for statusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        savedState = savedInstanceState
        // The layout is set before the init hooks so their view lookups succeed.
        setContentView(getLayoutId())
        initViews()
        initView()
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the location settings screen opened by checkLocationEnabled re-runs the
        // check. The prompt reappears if the service is still off, and onLocationReady runs once
        // it is on. Other request codes are left to subclasses.
        if(requestCode==Common.RESULT_GPS_SETTING){
            checkLocationEnabled()
        }
    }

    /**
     * Called with the same status string that was checked, either directly or after the system
     * grant dialog; subclasses branch on it.
     */
    open fun onPermissionGranted(status: String){}
    /**
     * Below API 23 permissions are granted at install, so the callback fires at once without any
     * check.
     */
    open fun checkPermission(status: String){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            checkRuntimePermission(status)
        }else{
            onPermissionGranted(status)
        }
    }

    //重新获取定位权限
    open fun checkLocationEnabled(){
        // When location services are off, the confirm button opens the system settings screen for
        // a result. The dialog has no cancel button.
        if(!Common.isLocationEnabled(this)){
            AlertDialogBuilder(this).
                    init().
                    setTitle("温馨提示").
                    setMessage("您未开启系统定位服务，无法使用该功能，请开启定位服务").
                    setPositiveButton("确定", View.OnClickListener {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        this@BaseActivity.startActivityForResult(intent, Common.RESULT_GPS_SETTING)
                    }).
                    show()
        }else{
            onLocationReady()
        }
    }

    open fun onLocationReady(){}

    /**
     * Handles the status strings "camera", "record", "phone", "write", "base", "location" and
     * "downApp"; an unknown string does nothing. A granted set goes straight to
     * onPermissionGranted. Otherwise, if Common.checkPermissions reports entries in check.second,
     * an explanation dialog appears: confirm requests again, cancel finishes the activity. With no
     * entries, the request goes straight to requestPermission.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun checkRuntimePermission(status: String) {
        if(status.equals("camera")){
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            // check.first decides whether the whole set is treated as granted. check.second
            // decides between explaining first and requesting directly.
            val check = Common.checkPermissions(permissions,this,this)
            if(check.first){
                //全部权限通过
                onPermissionGranted(status)
            }else{
                //存在未允许权限
                //拒绝权限显示权限
                if(check.second.size>0){
                    //先拒绝
                    AlertDialogBuilder(this).
                            init().
                            setTitle("温馨提醒").
                            setMessage("您还未开启访问相册权限，无法访问相册，请开启访问相册权限").
                            setPositiveButton("确定", View.OnClickListener {
                                // Inside the listener lambda, this is still the activity, so the
                                // request is made again for the same status.
                                requestPermissionAgain(this,status)
                            }).
                            setNegativeButton("取消", View.OnClickListener {
                                // Declining closes the screen.
                                finish()
                            }).
                            show()
                    return
                }else{
                    //请求权限
                    requestPermission(status)
                    return
                }
            }
        }

        // Same flow as camera, with RECORD_AUDIO added.
        if(status.equals("record")){
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
            val check = Common.checkPermissions(permissions,this,this)
            if(check.first){
                //全部权限通过
                onPermissionGranted(status)
            }else{
                //存在未允许权限
                //拒绝权限显示权限
                if(check.second.size>0){
                    //先拒绝
                    AlertDialogBuilder(this).
                            init().
                            setTitle("温馨提醒").
                            setMessage("您还未开启app录制视频的权限的请求，无法录制视频，请开启app相关权限").
                            setPositiveButton("确定", View.OnClickListener {
                                requestPermissionAgain(this,status)
                            }).
                            setNegativeButton("取消", View.OnClickListener {
                                finish()
                            }).
                            show()
                    return
                }else{
                    //请求权限
                    requestPermission(status)
                    return
                }
            }
        }

        // A single permission, so the check uses ContextCompat and
        // shouldShowRequestPermissionRationale directly instead of Common.checkPermissions. The
        // rationale flag decides whether the explanation dialog appears before requesting.
        if(status.equals("phone")){
            //申请拨打电话权限
            val premission = Manifest.permission.CALL_PHONE
            val check = ContextCompat.checkSelfPermission(this, premission)
            if(check == PackageManager.PERMISSION_GRANTED){
                onPermissionGranted(status)
            }else{
                //先拒绝
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,premission)) {
                    AlertDialogBuilder(this).
                            init().
                            setTitle("温馨提醒").
                            setMessage("您还未开启拨打电话的权限，无法拨打电话，请开启打电话权限").
                            setPositiveButton("确定", View.OnClickListener {
                                requestPermissionAgain(this,status)
                            }).
                            setNegativeButton("取消", View.OnClickListener {
                                finish()
                            }).
                            show()
                    return
                }else{
                    //请求权限
                    requestPermission(status)
                    return
                }
            }
        }

        // Storage read and write only.
        if(status.equals("write")){
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val check = Common.checkPermissions(permissions,this,this)
            if(check.first){
                //全部权限通过
                onPermissionGranted(status)
            }else{
                //存在未允许权限
                //拒绝权限显示权限
                if(check.second.size>0){
                    //先拒绝
                    AlertDialogBuilder(this).
                            init().
                            setTitle("温馨提醒").
                            setMessage("请打开文件写入权限，否则不能保存文件").
                            setPositiveButton("确定", View.OnClickListener {
                                requestPermissionAgain(this,status)
                            }).
                            setNegativeButton("取消", View.OnClickListener {
                                finish()
                            }).
                            show()
                    return
                }else{
                    //请求权限
                    requestPermission(status)
                    return
                }
            }
        }

        // The widest set: wifi, network, coarse and fine location, storage, phone state and extra
        // location commands.
        if(status.equals("base")){
            val permissions = arrayOf(Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
            val check = Common.checkPermissions(permissions,this,this)
            if(check.first){
                //全部权限通过
                onPermissionGranted(status)
            }else{
                //存在未允许权限,//先拒绝
                if(check.second.size>0){
                    AlertDialogBuilder(this).
                            init().
                            setTitle("温馨提醒").
                            setMessage("您还未开启app申请权限的请求，请开启app相关权限").
                            setPositiveButton("确定", View.OnClickListener {
                                requestPermissionAgain(this,status)
                            }).
                            setNegativeButton("取消", View.OnClickListener {
                                finish()
                            }).
                            show()
                    return
                }else{
                    //请求权限
                    requestPermission(status)
                    return
                }
            }
        }

        // Location plus storage and phone state.
        if(status.equals("location")){
            val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE)
            val check = Common.checkPermissions(permissions,this,this)
            if(check.first){
                //全部权限通过
                onPermissionGranted(status)
            }else{
                //存在未允许权限,//先拒绝
                if(check.second.size>0){
                    AlertDialogBuilder(this).
                            init().
                            setTitle("温馨提醒").
                            setMessage("您还未开启手机定位权限，无法获取当前位置，请开启手机定位权限").
                            setPositiveButton("确定", View.OnClickListener {
                                requestPermissionAgain(this,status)
                            }).
                            setNegativeButton("取消", View.OnClickListener {
                                finish()
                            }).
                            show()
                    return
                }else{
                    //请求权限
                    requestPermission(status)
                    return
                }
            }
        }

        // Storage plus network and wifi state.
        if(status.equals("downApp")){
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val check = Common.checkPermissions(permissions,this,this)
            if(check.first){
                //全部权限通过
                onPermissionGranted(status)
            }else{
                //存在未允许权限,//先拒绝
                if(check.second.size>0){
                    AlertDialogBuilder(this).
                            init().
                            setTitle("温馨提醒").
                            setMessage("您还未开启手机读写权限，无法下载App进行更新，请开启手机读写权限").
                            setPositiveButton("确定", View.OnClickListener {
                                requestPermissionAgain(this,status)
                            }).
                            setNegativeButton("取消", View.OnClickListener {
                                finish()
                            }).
                            show()
                    return
                }else{
                    //请求权限
                    requestPermission(status)
                    return
                }
            }
        }
    }

    /**
     * Each status maps to its own request code from 1003 to 1009, which onRequestPermissionsResult
     * maps back. The arrays mirror those in checkRuntimePermission. For example, "record" requests
     * four permissions with code 1008, and a full grant returns as onPermissionGranted("record").
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestPermission(status: String) {
        if(status.equals("camera")){
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            requestPermissions(permissions, 1003)
        }

        if(status.equals("phone")){
            val permissions = arrayOf(Manifest.permission.CALL_PHONE)
            requestPermissions(permissions, 1004)
        }

        if(status.equals("write")){
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(permissions, 1005)
        }

        if(status.equals("base")){
            val permissions = arrayOf(Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
            requestPermissions(permissions, 1006)
        }

        if(status.equals("location")){
            val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE)
            requestPermissions(permissions, 1007)
        }

        if(status.equals("record")){
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
            requestPermissions(permissions, 1008)
        }

        if(status.equals("downApp")){
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)
            requestPermissions(permissions, 1009)
        }
    }

    /**
     * Any denied entry in grantResults counts as a denial of the whole batch, and the settings
     * dialog is shown. An empty grantResults means the request was cancelled, so nothing runs
     * for that request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        // Starts true and turns false at an entry that is not PERMISSION_GRANTED. One denied
        // permission in a batch of four is enough to send the flow to the settings dialog.
        var isAllGranted = true
        grantResults.forEach {
            if(it!=PackageManager.PERMISSION_GRANTED){
                isAllGranted = false
                return@forEach
            }
        }
        val isGranted = isAllGranted
        // A fully granted request code outside 1003 to 1009 triggers no callback here.
        if(isGranted){
            // Permission is granted
            if(requestCode==1003){
                onPermissionGranted("camera")
            }
            if(requestCode==1004){
                onPermissionGranted("phone")
            }
            if(requestCode==1005){
                onPermissionGranted("write")
            }
            if(requestCode==1006){
                onPermissionGranted("base")
            }
            if(requestCode==1007){
                onPermissionGranted("location")
            }
            if(requestCode==1008){
                onPermissionGranted("record")
            }
            if(requestCode==1009){
                onPermissionGranted("downApp")
            }
        }else{
            // Confirm opens this app's details page in system settings, addressed by a package URI
            // built from packageName, and then finishes the activity. Cancel finishes the activity
            // too.
            AlertDialogBuilder(this).
                    init().
                    setTitle("温馨提醒").
                    setMessage("您未开启app权限申请，无法使用该功能，请设置权限").
                    setPositiveButton("确定", View.OnClickListener {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri: Uri = Uri.fromParts("package",packageName,null)
                        intent.data = uri
                        startActivity(intent)
                        finish()
                    }).setNegativeButton("取消",View.OnClickListener {
                finish()
            }).show()
        }
    }

    /**
     * Routes the user onward and first sets MApplication.ready. A new user has the score saved,
     * then goes to OrganizationPerfectActivity when Common.getUserIdentity returns true, or to
     * EditUserActivity otherwise. An existing user goes through Common.CheckShowFuncGuide. The
     * current activity finishes in both cases.
     */
    fun ondirectIndex(is_new:Boolean, score:String = ""){
        MApplication.ready = true
        if(is_new){
            MApplication.saveScore(score)
            //新的用户，跳转到编辑页面
            if(Common.getUserIdentity(this)){
                this@BaseActivity.startActivity<OrganizationPerfectActivity>()
            }else{
                this@BaseActivity.startActivity<EditUserActivity>()
            }
            finish()
        }else{
            Common.CheckShowFuncGuide(this)
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the shared loading dialog if it is still showing, so it does not outlive its
        // activity.
        hideLoading2()
    }
}
