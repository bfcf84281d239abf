/*
 * Settings screen: it wires each row to a screen, cache clearing, logout or an update check, and
 * shows the installed version name. A lazily created UserPresenter does the profile and logout
 * work and answers through the MessageView callbacks. onStatus(0) comes after a profile load and
 * redraws the real-name badge from MApplication.userInfo. onStatus(2) comes after logout: it
 * clears local data, logs out of the chat client and reopens LoginActivity on a fresh task.
 * onResume reloads the profile on every return, so the badge follows changes made on other
 * screens.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.CacheDataUtil
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.EquipmentUtil

import org.jetbrains.anko.startActivity

import unnamed.ApiCallback
import unnamed.ApiService
import unnamed.DebouncedClickListener
import unnamed.MessageView
import unnamed.ProgresslessCallback
import unnamed.ResultCallback
import unnamed.UserPresenter
import unnamed.ViewIds

class SettingActivity : BaseActivity(), MessageView {
    /**
     * Presenter failures of any type end up as a short toast of the message.
     */
    override fun onFailure(type: Int, msg: String) {
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show()
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initView() {
        super.initView()
        findViewById<TextView>(ViewIds.headerTitle).text = getString(R.string.setting)
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.lin_user).setOnClickListener {
            startActivity<EditInfoActivity>()
        }
        findViewById<TextView>(ViewIds.lin_clear).setOnClickListener {
            //清理所有缓存
            val cacheAllSize = CacheDataUtil.getTotalCacheSize(this)
            // The size is measured before clearAllCache runs, so the toast reports the amount
            // about to be removed; swapping the two lines would report what is left afterwards.
            Toast.makeText(this,"清理$cacheAllSize", Toast.LENGTH_SHORT).show()
            CacheDataUtil.clearAllCache(this)
        }
        findViewById<TextView>(ViewIds.tv_loginout).setOnClickListener {
            // The loading indicator stays until onStatus(2) calls hideLoading2 in one of the chat
            // logout callbacks; prefs must be non-null here or the !! throws.
            showLoading("正在退出登录，请稍候")
            presenter.logout(prefs!!)
        }
        findViewById<TextView>(ViewIds.lin_address).setOnClickListener { startActivity<MyAddressActivity>() }
        findViewById<TextView>(ViewIds.lin_report).setOnClickListener { startActivity<ReportActivity>() }
        findViewById<TextView>(ViewIds.lin_aboutus).setOnClickListener { startActivity<WebActivity>("url" to "https://api.service.example/api/v2/aboutus") }
        findViewById<ConstraintLayout>(ViewIds.cl_update).setOnClickListener { checkUpdate() }
        findViewById<TextView>(ViewIds.lin_smrz).setOnClickListener {
            // Verified only when "verification" is present, non-null, non-empty and its "state" is
            // "1". onStatus applies the same test to the badge, so change both together.
            if (MApplication.userInfo.containsKey("verification") && MApplication.userInfo["verification"] != null && MApplication.userInfo["verification"].toString().length > 0) {
                // The stored value must be a map at this point; the check above only ensures it is
                // non-null with non-empty text.
                val very = MApplication.userInfo["verification"] as MutableMap<String, Any>
                if (very["state"].toString() == "1") {
                    val data = mutableMapOf<String, Any>()
                    // id_card goes through as a map, while the other fields pass through toString,
                    // so a missing key arrives as the text "null".
                    data.put("id_card", very["id_card"] as MutableMap<String, String>)
                    data.put("real_name", very["real_name"].toString())
                    data.put("phone_number", very["phone_number"].toString())
                    data.put("desc", very["desc"].toString())
                    startActivity<UserAuthenticationSuccessActivity>("data" to data)
                } else {
                    // Any state other than "1", including a missing one (toString gives "null"),
                    // opens the failure screen.
                    startActivity<UserAuthenticationFailActivity>()
                }
            }else{
                startActivity<UserAuthenticationActivity>()
            }
        }
        // Forwarding through performClick makes both views run the same verification branching in
        // the lin_smrz handler.
        findViewById<TextView>(ViewIds.tv_smrz).setOnClickListener { findViewById<TextView>(ViewIds.lin_smrz).performClick() }
        findViewById<ConstraintLayout>(ViewIds.cl_jszxx).setOnClickListener (object : DebouncedClickListener(){
            override fun onDebouncedClick(view: View) {
                startActivity<UploadDrivingLicenseActivity>()
            }
        })

        //动态获取版本号
        try {
            // Flags 0 are enough because only versionName is read; if the lookup throws,
            // tv_version keeps its layout text.
            var packageInfo: PackageInfo = packageManager.getPackageInfo(packageName,0)
            val mVerName = packageInfo.versionName
            findViewById<TextView>(ViewIds.tv_version).text = "v$mVerName"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the local version, Android ID and device to the server. Any textual difference counts
     * as an update, so local "1.2.0" against server "1.1.9" still opens UpdateVersionActivity.
     */
    fun checkUpdate(){
        val version = Common.getVersionName(this)
        val params = mutableMapOf<String, Any>()
        params.put("version", version)
        params.put("unique", Common.getAndroidID(this))
        params.put("device", EquipmentUtil.getDevice())

        ApiService.createService().checkVersion(params = ApiService.toJsonBody(params)).enqueue(ApiCallback<Map<String, Any>>(0, object :ResultCallback<Map<String, Any>> {
            override fun onSuccess(type: Int, result: Map<String, Any>) {
                // A response without a version key falls into the else branch and shows the
                // up-to-date toast.
                if (result.containsKey("version") && result["version"].toString()!=version){
                    runOnUiThread {
                        val intent = Intent(this@SettingActivity,UpdateVersionActivity::class.java)
                        intent.putExtra("url",result["url"].toString())
                        // isupdate is read from the "path" field; String.toBoolean yields true
                        // only for "true" in any letter case, so any other value becomes false.
                        intent.putExtra("isupdate",result["path"].toString().toBoolean())
                        intent.putExtra("desc",result["desc"].toString())
                        if (result.containsKey("force")){
                            // force is parsed the same way and defaults to false when the key is
                            // absent.
                            intent.putExtra("force",result["force"].toString().toBoolean())
                        }else{
                            intent.putExtra("force",false)
                        }
                        startActivityForResult(intent, Common.RESULT_UPDATE_VERSION)
                    }

                }else{
                    Toast.makeText(this@SettingActivity,"您的版本是最新的，无需更新",Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(type: Int, msg: String?, code: Int) {
               // A null message shows as an empty toast.
               runOnUiThread {
                   Toast.makeText(this@SettingActivity,msg ?: "",Toast.LENGTH_SHORT).show()
               }
            }

        }))


    }

    override fun onResume() {
        super.onResume()
        // With no prefs, the profile is not loaded and the badge keeps its previous look.
        prefs?.let {
            presenter?.loadProfile(it)
        }
    }

    override  fun onStatus(type: Int) {
        // Type 0 follows a profile load. It applies the same verification test as the lin_smrz
        // click handler: state "1" gives the verified badge, and anything else, including absent
        // verification data, gives the unverified one.
        if (type == 0) {
            if (MApplication.userInfo.containsKey("verification") && MApplication.userInfo["verification"] != null && MApplication.userInfo["verification"].toString().length > 0) {
                val very = MApplication.userInfo["verification"] as MutableMap<String, Any>
                if (very["state"].toString() == "1") {
                    findViewById<TextView>(ViewIds.lin_smrz).text = "已实名"
                    findViewById<TextView>(ViewIds.lin_smrz).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<TextView>(ViewIds.lin_smrz).background = getDrawable(R.drawable.background_setting_ysm)
                } else {
                    findViewById<TextView>(ViewIds.lin_smrz).text = "未实名"
                    findViewById<TextView>(ViewIds.lin_smrz).setTextColor(Color.parseColor("#B3B3B3"))
                    findViewById<TextView>(ViewIds.lin_smrz).background = getDrawable(R.drawable.background_setting_wsm)
                }
            } else {
                findViewById<TextView>(ViewIds.lin_smrz).text = "未实名"
                findViewById<TextView>(ViewIds.lin_smrz).setTextColor(Color.parseColor("#B3B3B3"))
                findViewById<TextView>(ViewIds.lin_smrz).background = getDrawable(R.drawable.background_setting_wsm)
            }
        }
        if (type == 2) {
            // jguser is blanked before the chat logout starts, so it is cleared whichever callback
            // runs.
            clearUserCache()
            EMClient.getInstance().logout(true, object : ProgresslessCallback() {
                override fun onSuccess() {
                    runOnUiThread {
                        hideLoading2()
                        Toast.makeText(this@SettingActivity, R.string.logout_success, Toast.LENGTH_SHORT).show()
                        prefs!!.clearTokens()
                        Common.changeLocationStatus(this@SettingActivity, -2, "nearby", "")
                        // NEW_TASK plus CLEAR_TASK removes every activity in the task, so back
                        // cannot return to settings after logout.
                        startActivity(Intent(this@SettingActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        MApplication.sessionActive = true
                        finish()
                    }
                }

                // The error path does the same local sign-out as onSuccess, except for the success
                // toast, so a failed chat logout still ends the session on the device.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    runOnUiThread {
                        hideLoading2()
                        prefs!!.clearTokens()
                        Common.changeLocationStatus(this@SettingActivity, -2, "nearby", "")
                        startActivity(Intent(this@SettingActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        MApplication.sessionActive = true
                        finish()
                    }
                }
            })
        }


    }

    fun clearUserCache() {
        // commit writes synchronously, so the cleared value is stored before the chat logout call
        // begins.
        val editor = this.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
        editor.putString("jguser", "")
        editor.commit()
    }

    /**
     * The presenter is built on first access to presenter, usually in onResume, because by then
     * the activity is fully set up.
     */
    private val presenterHolder = lazy { UserPresenter(this) }
    val presenter by presenterHolder //启动懒加载
}
