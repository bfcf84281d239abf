/*
 * Shows the splash screen that gates entry to the app. Once the "base" permission is granted, it
 * asks the server whether a newer version exists and opens UpdateVersionActivity if so; otherwise
 * it starts a countdown. When the countdown ends, it checks that notifications are enabled,
 * sending the user to system settings if not, then opens the welcome guide or calls the
 * presenter's login check. Every return path restarts the same timer.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.EquipmentUtil
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity
import unnamed.AlertDialogBuilder
import unnamed.ApiService
import unnamed.GuidePresenter
import unnamed.RequestCallback
import unnamed.ResultCallback

class SplashActivity : BaseActivity() {

    private val presenter: GuidePresenter = GuidePresenter(this)

    /**
     * Built once per instance, so it uses the value splashDelayInMillis holds at construction. It
     * ticks every second, and when it finishes it runs the notification check.
     */
    val skipTimer: CountDownTimer = object : CountDownTimer(splashDelayInMillis, 1000) {
        override fun onFinish() {
            checkNotificationAndNavigate()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the partial second, so 1 is added to round up: with 1999 ms
            // left it shows 1 + 1 = 2.
            val time = (millisUntilFinished / 1000).toInt() + 1
            tv_skip.text = "${time}秒后进入"
        }
    }

    override fun initViews() {

        ImageUtils.load(this, R.drawable.start_guide, imageView)

        try {
            val verName = packageManager.getPackageInfo(packageName, 0).versionName
            tv_version.text = "版本号：".plus(verName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        company.text = ""

        proctips.text = "摩道\n一个可社交的导航APP"

        checkPermission("base")

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onPermissionGranted(permission: String) {
        when (permission) {
            "base" -> checkVersion()
        }
    }

    // check version
    private fun checkVersion() {
        // Sends the local version name, Android ID and device info; the reply decides between the
        // update screen and the countdown.
        val version: String = Common.getVersionName(this)

        val params: MutableMap<String, Any> = mutableMapOf()
        params["version"] = version
        params["unique"] = Common.getAndroidID(this)
        params["device"] = EquipmentUtil.getDevice()

        ApiService.createService().checkVersion(params = ApiService.toJsonBody(params)).enqueue(
            RequestCallback(0, handler = object : ResultCallback<Map<String, Any>> {
                override fun onError(type: Int, error: String?, code: Int) {
                    // Cancelling first makes the countdown restart from its full length; a failed
                    // check still lets the user in.
                    skipTimer?.cancel()
                    skipTimer.start()
                }

                override fun onSuccess(type: Int, data: Map<String, Any>) {
                    // An update is shown only when the server returns a version string different
                    // from the local one.
                    if (data.containsKey("version") && data["version"].toString() != version) {

                        //有新版本
                        runOnUiThread {
                            val intent = Intent(this@SplashActivity, UpdateVersionActivity::class.java)
                            intent.putExtra("url", data["url"].toString())
                            intent.putExtra("isupdate", data["path"].toString().toBoolean())
                            intent.putExtra("desc", data["desc"].toString())
                            if (data.containsKey("force")){
                                intent.putExtra("force", data["force"].toString().toBoolean())
                            }else{
                                intent.putExtra("force",  false)
                            }
                            // onActivityResult starts the countdown once the update screen closes.
                            startActivityForResult(intent, Common.RESULT_UPDATE_VERSION)
                        }
                    } else {
                        skipTimer?.cancel()
                        skipTimer.start()
                    }
                }
            })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onFinish cannot navigate or show a dialog after the activity is gone.
        skipTimer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the update screen and the notification settings screen lead back to the countdown,
        // so the notification check repeats after returning from settings.
        if (requestCode == Common.RESULT_UPDATE_VERSION) {
            skipTimer?.cancel()
            skipTimer.start()

        }
        // 从系统设置返回
        if (requestCode == 10002) {
            // 检查通知权限
            skipTimer?.cancel()
            skipTimer.start()
        }
    }

    private fun checkNotificationAndNavigate() {
        // While notifications stay off, the dialog reappears each time the countdown ends;
        // declining closes the splash.
        if (!Common.isNotificationEnabled(this)) {
            // 没有通知权限，提示用户去开启
            runOnUiThread {
                val dialog = AlertDialogBuilder(this@SplashActivity)
                dialog.reset()
                dialog.setTitle("温馨提醒")
                dialog.setMessage("您还未接收app通知，请开启app通知")
                dialog.setPositiveButton("确定") {
                    // 跳转到系统设置的通知页面
                    openNotificationSettings()
                }
                dialog.setNegativeButton("取消") {
                    // 用户取消，退出应用
                    finish()
                }
                dialog.show()
            }
        } else {
            // 已有通知权限，正常跳转
            if (Common.CheckShowWelcGuide(this)) {
                startActivity<WelcomeGuideActivity>()
                finish()
            } else {
                // Without the welcome guide, the presenter's checkLogin is called with prefs.
                presenter.checkLogin(prefs!!)
            }
        }
    }

    private fun openNotificationSettings() {
        val intent = Intent()
        // Picks the settings screen by API level: 26+ uses the platform package extra, 21–25 the
        // app_package and app_uid extras, and older versions the app details page via a package:
        // URI.
        if (Build.VERSION.SDK_INT >= 26) {
            // Android 8.0+
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else if (Build.VERSION.SDK_INT >= 21) {
            // Android 5.0+
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            // Android 4.x
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        }
        // onActivityResult matches this request code to restart the countdown.
        startActivityForResult(intent, 10002)
    }


    companion object {
        /**
         * Read when each SplashActivity is created; 2000 ms with 1000 ms ticks gives a countdown
         * of about two seconds.
         */
        var splashDelayInMillis = 2000L
    }
}
