/*
 * Runs phone and verification-code login, or binding a phone number when a "map" extra arrives,
 * and hands the network work to LoginPresenter. Setup clears the stored "jguser" value, logs out
 * of EMClient and prefills the last phone number used. The presenter reports back through the
 * BaseView methods, and onRequestSuccess handles each numbered request type: the login response,
 * the IM login, then navigation onward.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Context

import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.widget.AutoLinkStyleTextView
import com.brivolor.android.modao.wxapi.WXEntryActivity

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import unnamed.BaseView
import unnamed.LoginPresenter

class LoginActivity : BaseActivity(), BaseView {
    val presenter by lazy { LoginPresenter(this) }
    val isOrg by lazy { intent.getBooleanExtra("isorg", false) }
    /**
     * Null when the "map" extra is missing or is not a map; a non-null value switches the screen
     * to bind mode and is passed on to loginByCode.
     */
    val extraMap by lazy { intent.getSerializableExtra("map") as? MutableMap<String, Any> }

    override fun getLayoutId() = R.layout.activity_login
    override fun initViews() {
        val editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit()
        editor.putString("jguser", "")
        editor.commit()
        // Runs every time the screen is built, so any earlier IM session is closed before a new
        // login.
        EMClient.getInstance().logout(true, LogoutCallback())
        if (extraMap != null) {
            closed.setImageResource(R.drawable.fanhui)
            tv_title.text = "Hi，\n请绑定手机号"
        } else {
            closed.setImageResource(R.drawable.close)
            tv_title.text = "Hi，\n欢迎来到摩道"
        }
        tv_xy.setOnClickCallBack(object : AutoLinkStyleTextView.LinkClickCallBack {
            override fun onLinkClick(position: Int) {
                // Only positions 0 and 1 open a page; any other link position is ignored.
                if (position == 0) {
                    startActivity<TreatyActivity>("type" to "user_agreement", "name" to "服务协议")
                } else if (position == 1) {
                    startActivity<TreatyActivity>("type" to "privacy_agreement", "name" to "隐私政策")
                }
            }
        })
        tv_xy.setOnClickListener {
            ck_xy.isChecked = !ck_xy.isChecked
        }
        getcode.setOnClickListener {
            presenter.sendVerifyCode(tv_phone.text.trim().toString())
        }
        // The phone number is saved before the login attempt, so it is prefilled at the next visit
        // even if the login fails.
        tv_submit.setOnClickListener {
            val phone = tv_phone.text.trim().toString()
            val code = tv_code.text.trim().toString()
            hideKeyboard()
            val prefs = getSharedPreferences("data", Context.MODE_PRIVATE)
            val editor2 = prefs.edit()
            editor2.putString("login_phone", phone)
            editor2.commit()
            presenter.loginByCode(phone,code, extraMap)
        }
        // Submit stays enabled only while the agreement box is checked.
        ck_xy.setOnCheckedChangeListener { compoundButton, b ->
            tv_submit.isEnabled = b
            hideKeyboard()
        }
        closed.setOnClickListener {
            this.finish()
        }
        iv_weixin.setOnClickListener {
            startActivity<WXEntryActivity>("type" to "login")
            this.finish()
        }
        val telphone = getSharedPreferences("data", Context.MODE_PRIVATE).getString("login_phone", "")
        tv_phone.setText(telphone)
    }

    override fun hideLoading() {
        hideKeyboard()
        toast("发送短信成功")
    }

    override fun dismissDialog() {
        toast("手机号信息错误")
    }

    override fun showError(msg: String) {
        hideLoading2()
        toast(msg)
    }

    override fun finishPage() {
        toast("验证码信息错误")
    }

    /**
     * Stops the countdown, sets secondsLeft to 0 and restores the button label; onPause does the
     * same.
     */
    override fun refreshPage() {
        hideKeyboard()
        presenter.timer.cancel()
        presenter.secondsLeft = 0
        showMessage("获取验证码")
        toast("发送短信失败")
    }

    override fun onPause() {
        super.onPause()
        presenter.timer.cancel()
        presenter.secondsLeft = 0
        showMessage("获取验证码")
    }

    override fun onRequestSuccess(type: Int, result: Map<String, Any>) {
        if (1 == type) {
            showLoading("正在登录，请稍候")
            if (result.containsKey("is_org")) {
                // The stored identity is true only when the value's text is "true" (case ignored);
                // any other value, such as "1", saves false.
                Common.saveUserIdentity(this, result["is_org"].toString().toBoolean())
            }
            presenter.handleLoginResult(prefs!!, result)
        }
        if (2 == type) {
            // Both values go through toString, so a missing key is sent as the text "null".
            presenter.loginIm(presenter.userInfo["id"].toString(), presenter.userInfo["im_pwd_hash"].toString())
        }
        if (3 == type) {
            hideLoading2()
            // The identity is saved only when the extra is true, so a false extra keeps whatever
            // earlier value was stored.
            if (isOrg) {
                Common.saveUserIdentity(this, isOrg)
            }
            ondirectIndex(presenter.newUser, presenter.fuelScore)
        }
    }

    override fun showMessage(code: String) {
        getcode.text = code
    }

    /**
     * Shows nothing: the value is saved as the user's password through Common.saveUserPwd.
     */
    override fun showToast(password: String) {
        Common.saveUserPwd(this,password)
    }
}
