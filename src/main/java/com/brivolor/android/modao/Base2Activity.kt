/*
 * A base FragmentActivity that makes the status bar transparent and lets content draw under it,
 * inflates the subclass layout and then calls initView. It keeps one EMClient connection listener
 * registered from onCreate until onDestroy. checkLocationService either calls onLocationReady or
 * sends the user to the system location settings. When that screen returns with
 * Common.RESULT_GPS_SETTING, onActivityResult runs the check again. Permission results for request
 * codes 1003 to 1009 reach onPermissionGranted as a label only when every result is granted.
 * Otherwise a dialog offers the app's settings page, and either of its buttons finishes the
 * activity.
 */
package com.brivolor.android.modao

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
import androidx.fragment.app.FragmentActivity
import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.util.Common
import unnamed.AlertDialogBuilder
import unnamed.ConnectionListener
import unnamed.TokenManager
import unnamed.UploadProgressDialog

abstract class Base2Activity : FragmentActivity() {

    abstract fun getLayoutResId(): Int
    /**
     * Holds the Bundle passed to onCreate so subclasses can read restored state later; it is null
     * on a fresh start.
     */
    var savedState: Bundle? = null
    /**
     * True from onPause until the next onResume, so subclasses can tell whether the activity is in
     * the foreground.
     */
    var paused = false
    var context: Context? = null

    val loadingHelper: UploadProgressDialog by lazy {
        UploadProgressDialog(this)
    }

    /**
     * Uses the same private "prefs" SharedPreferences file that the fragment base classes pass to
     * TokenManager.getInstance.
     */
    val tokenManager: TokenManager? by lazy {
        TokenManager.getInstance(getSharedPreferences("prefs", Context.MODE_PRIVATE))
    }

    val inputMethodManager: InputMethodManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * This single lazily built instance is used by both the add and the remove call, so onDestroy
     * unregisters the same object that onCreate registered.
     */
    val connectionListener: ConnectionListener by lazy {
        ConnectionListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // Setting statusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS needs API 21, so older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //设置状态栏颜色
            window.apply {
                // Assigning this field replaces any other systemUiVisibility flags.
                // LAYOUT_FULLSCREEN lets the layout draw under the status bar, and the transparent
                // color lets it show through.
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }
        }

        savedState = savedInstanceState
        // initView runs after setContentView so that subclass overrides can look up views in the
        // inflated layout.
        setContentView(getLayoutResId())
        initView()
        //注册监听器
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    open fun checkLocationService() {
        if (!Common.isLocationEnabled(this)) {
            AlertDialogBuilder(this).apply {
                builder()
                setTitle("温馨提示")
                setMessage("您未开启系统定位服务，无法使用该功能，请开启定位服务")
                setPositiveButton("确定") {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // The screen is started for a result so that onActivityResult can repeat the
                    // check when the user comes back. Only a positive button is set on this
                    // dialog.
                    startActivityForResult(intent, Common.RESULT_GPS_SETTING)
                }
            }.show()
        } else {
            onLocationReady()
        }
    }

    open fun onLocationReady() {}

    open fun initView() {}

    fun dismissLoading() {
        loadingHelper?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            Common.RESULT_GPS_SETTING -> {
                // resultCode is not read. The check looks at the current location state, so a
                // service that is still off shows the dialog again, and an enabled one calls
                // onLocationReady.
                checkLocationService()
            }
        }
    }

    /*权限*/
    open fun onPermissionGranted(status: String) {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults means the request was cancelled, so nothing runs for it.
        if (grantResults.isEmpty()) return
        // Starts true and becomes false if any entry is not PERMISSION_GRANTED, so one denial
        // fails the whole request. For example, [GRANTED, DENIED] leads to the settings dialog.
        var isAllGranted = true
        grantResults.forEach {
            if (it != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false
                return@forEach
            }
        }
        if (isAllGranted) {
            // A request code outside 1003 to 1009 does nothing, even when every permission was
            // granted.
            when (requestCode) {
                1003 -> onPermissionGranted("camera")
                1004 -> onPermissionGranted("phone")
                1005 -> onPermissionGranted("write")
                1006 -> onPermissionGranted("base")
                1007 -> onPermissionGranted("location")
                1008 -> onPermissionGranted("record")
                1009 -> onPermissionGranted("downApp")
            }
        } else {
            AlertDialogBuilder(this)
                .apply {
                    builder()
                    setTitle("温馨提醒")
                    setMessage("您未开启app权限申请，无法使用该功能，请设置权限")
                    setPositiveButton("确定") {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // The "package" scheme with this app's packageName opens this app's own
                        // details page in system settings.
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                        // Both buttons call finish, so a denied permission always closes this
                        // screen.
                        finish()
                    }
                    setNegativeButton("取消") {
                        finish()
                    }
                }
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If loadingHelper was never used before this point, this call creates the dialog only to
        // dismiss it.
        dismissLoading()
        //移除监听器
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }
}
