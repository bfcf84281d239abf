/*
 * Collects scans of both sides of an identity card from CameraActivity2, shows them, and submits
 * them with a contact phone through UserPresenter, receiving the outcome as its MessageView.
 * Tapping the front or back area starts the camera for a result. onActivityResult stores the
 * returned map in frontData or backData and renders it. Submit checks that both maps are filled
 * and the phone is valid before calling the presenter. A success toasts and closes the screen. The
 * boolean "status" extra switches to organization mode, which also shows the cl_yyzz section.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.util.ImageUtils
import kotlinx.android.synthetic.main.activity_real_name.*
import org.jetbrains.anko.toast
import unnamed.MessageView
import unnamed.UserPresenter
import unnamed.isValidPhone

class UserAuthenticationActivity : BaseActivity(), MessageView {

    /**
     * Read once on first access; a missing extra gives false, the personal mode.
     */
    val isOrganizationAuth: Boolean by lazy { intent.getBooleanExtra("status", false) }

    /**
     * Stays empty until request 101 returns, and submit treats empty as not yet scanned; each scan
     * replaces the whole map.
     */
    var frontData: MutableMap<String, Any> = mutableMapOf()
    var backData: MutableMap<String, Any> = mutableMapOf()

    /**
     * Created on first use with this activity as its view, so results arrive in onMapResult and
     * onFailure.
     */
    val presenter: UserPresenter by lazy { UserPresenter(this) }
    override fun getLayoutId(): Int = R.layout.activity_real_name

    override fun initView() {
        iv_back.setOnClickListener {
            finish()
        }

        if (isOrganizationAuth) {
            headerTitle.text = "组织认证"
            cl_yyzz.visibility = View.VISIBLE
        } else {
            headerTitle.text = getString(R.string.smrz)
            cl_yyzz.visibility = View.GONE
        }

        tv_submit.setOnClickListener {
            // Checks run front, back, then phone, and only the first failing one is reported.
            when {
                frontData.isEmpty() -> toast("请扫描身份证正面照")
                backData.isEmpty() -> toast("请扫描国徽面")
                else -> {
                    if (et_phone.text.toString().isValidPhone) {
                        // The phone travels inside the front map, so it reaches the presenter
                        // together with the front-side fields.
                        frontData["phone"] = et_phone.text.toString().trim()
                        presenter.submitIdentity(prefs!!, frontData, backData)
                    } else {
                        toast("请填写正确的联系方式")
                    }
                }
            }
        }

        cl_zm.setOnClickListener {
            val intent = Intent(this, CameraActivity2::class.java)
            // Status 0 and 1 pair with request codes 101 and 102, which onActivityResult uses to
            // pick the target map.
            intent.putExtra("status", 0)
            intent.putExtra(CameraActivity2.contentTypeKey, CameraActivity2.idCardFrontType)
            startActivityForResult(intent, 101)
        }

        cl_ghm.setOnClickListener {
            val intent = Intent(this, CameraActivity2::class.java)
            intent.putExtra("status", 1)
            intent.putExtra(CameraActivity2.contentTypeKey, CameraActivity2.idCardBackType)
            startActivityForResult(intent, 102)
        }
        // Prefills from cached user info, and a missing entry leaves the field empty.
        et_phone.setText(MApplication.userInfo["phone"]?.toString().orEmpty())

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so only a non-null data intent counts, and a return without
        // data keeps the earlier scan.
        if (requestCode == 101 && data != null) {
            // Missing keys such as "name" or "num" show as the text "null", because toString is
            // called on a null value.
            frontData = data.getSerializableExtra("data") as MutableMap<String, Any>
            val imageSrc = frontData["uri"].toString()
            ImageUtils.load(this, imageSrc, iv_rxm, 10)
            tv_name.text = frontData["name"].toString()
            tv_id.text = frontData["num"].toString()
        }
        if (requestCode == 102 && data != null) {
            backData = data.getSerializableExtra("data") as MutableMap<String, Any>
            val imageSrc = backData["uri"].toString()
            ImageUtils.load(this, imageSrc, iv_ghm, 10)
        }
    }

    /**
     * Any success ends the screen, whatever the type or result.
     */
    override fun onMapResult(type: Int, result: Map<String, Any>) {
        toast("您提交的实名信息正在审核，请稍等")
        finish()
    }

    override fun onFailure(type: Int, msg: String) {
        toast(msg)
    }
}
