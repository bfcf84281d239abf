/*
 * Shows a bottom sheet of shortcuts that closes with a slide-out animation. The sheet closes from
 * its quit icon, when FingerViewGroup calls onClose, or after a shortcut opens its screen. Traffic
 * upload and help first record their target in pendingTarget and then pass through the location
 * permission check, which reaches navigateToTarget either at once or from the permission result.
 * The topic shortcut instead checks the verification state in MApplication.userInfo and sends
 * unverified users to UserAuthenticationActivity.
 */
package com.brivolor.android.modao.ui.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.CarHaileActivity
import com.brivolor.android.modao.ui.activity.CreateTopicActivity
import com.brivolor.android.modao.ui.activity.TrafficUploadActivity
import com.brivolor.android.modao.ui.activity.UrgentHelpUrlActivity
import com.brivolor.android.modao.ui.activity.UserAuthenticationActivity
import com.brivolor.android.modao.widget.FingerViewGroup
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import unnamed.AlertDialogBuilder
import unnamed.ViewIds

class IndexDialogActivity:BaseActivity(){

    /**
     * Holds "traficeupload" or "help" between a click and the permission result, and any other
     * value makes navigateToTarget do nothing.
     */
    var pendingTarget =""

    override fun getLayoutId(): Int {
        return R.layout.activity_index_dialog
    }

    override fun initViews() {
        setupDialogWindow(Gravity.BOTTOM)
        findViewById<FingerViewGroup>(ViewIds.figer).setOnAlphaChangeListener(object : FingerViewGroup.OnAlphaChangeListener {
            override fun onAlphaChanged(alpha: Float) {

            }

            override fun onTranslationChanged(translationY: Float) {

            }

            override fun onClose() {
                finish()
                overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out)
            }
        })
        findViewById<ImageView>(ViewIds.iv_quit).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(ViewIds.lin_carhaile).setOnClickListener {
            startActivity<CarHaileActivity>()
            finish()
        }
        findViewById<LinearLayout>(ViewIds.lin_traficeupload).setOnClickListener{

                pendingTarget = "traficeupload"
                // Runtime permissions exist only from API 23, and older versions grant them at
                // install, so navigation goes straight through.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkLocationPermission()
                } else {
                    navigateToTarget()
                }

        }
        findViewById<LinearLayout>(ViewIds.lin_help).setOnClickListener{

                pendingTarget = "help"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkLocationPermission()
                } else {
                    navigateToTarget()
                }

        }
        findViewById<LinearLayout>(ViewIds.lin_dymic).setOnClickListener{
            // Counts as verified only when "verification" is present and non-empty as a string and
            // its "state" is "1". Every other case shows the real-name prompt and opens
            // UserAuthenticationActivity.
            if (MApplication.userInfo.containsKey("verification")&&MApplication.userInfo["verification"].toString().length>0){
                // Precondition: a non-empty "verification" value must be a map, or this cast
                // throws.
                val map =  MApplication.userInfo["verification"] as MutableMap<String, Any>

                val status= map["state"].toString()
                if (status=="1"){
                    startActivity<CreateTopicActivity>()
                    finish()
                }else{
                    toast("因工信部要求，请实名认证使用功能")
                    startActivity<UserAuthenticationActivity>()
                    finish()
                }

            }else{
                toast("因工信部要求，请实名认证使用功能")
                startActivity<UserAuthenticationActivity>()
                finish()
            }
        }

    }

    /**
     * Only one target can match, and it starts its screen and closes this sheet.
     */
    fun navigateToTarget() {
        if (pendingTarget =="traficeupload") {
            startActivity<TrafficUploadActivity>()
            finish()
        }
        if (pendingTarget =="help") {
            startActivity<UrgentHelpUrlActivity>()
            finish()
        }
    }



    /**
     * Every close path goes through here, so the shortcuts and the quit icon all get the slide-out
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkLocationPermission() {
        // Only coarse location decides whether navigation can go ahead at once, although a request
        // asks for five permissions.
        val premission = Manifest.permission.ACCESS_COARSE_LOCATION
        val hasPermission = ContextCompat.checkSelfPermission(this, premission)
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {//有权限
            navigateToTarget()
        }else if (ActivityCompat.shouldShowRequestPermissionRationale(this, premission)) {
            val dialog = AlertDialogBuilder(this)
            dialog.builder()
            dialog.setTitle("温馨提示")
            dialog.setMessage("您还未开启定位权限，无法使用导航功能，请开启定位权限")
            dialog.setPositiveButton("确定", View.OnClickListener { requestPermissions2() })
            dialog.setNegativeButton("取消", View.OnClickListener { })
            dialog.show()
        } else {//申请权限
            requestPermissions2()
        }
    }
    /**
     * Asks for five permissions under request code 1, the code that onRequestPermissionsResult
     * checks.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestPermissions2() {
        // 进行权限请求
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ),
            1)
    }

    //用户选择权限后的回调
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, coarse location, is checked. A denial does nothing, so the sheet
        // stays open and pendingTarget is kept.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
            navigateToTarget()
        }
    }

}
