package com.brivolor.android.modao.ui.activity

import android.app.Activity
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.util.LogUtil
import kotlinx.android.synthetic.main.activity_personal_sign.*

class PersonalSignActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_sign
    }

    override fun initView() {

        // 返回
        iv_back.setOnClickListener {
            finish()
        }

        // Title
        headerTitle.text = "签名"

        // 重签
        tv_reset.setOnClickListener { signview.clear() }

        // 确定
        tv_confirm.setOnClickListener {
            // The millisecond timestamp gives each save its own file in the cache dir, e.g.
            // user_sign_<millis>.png.
            val file = cacheDir.absolutePath + "/user_sign_" + System.currentTimeMillis() + ".png"

            val hasSigned = signview.hasSigned      // 是否已经签名
            // Without a signature this only logs, and the screen stays open.
            if (!hasSigned) {
                LogUtil.e("您还没有签名，请签名!")
            } else {
                try {
                    signview.saveToFile(file)
                    // Finish only after the file is written, so a failed save keeps the signature
                    // on screen. The caller gets the file's path.
                    setResult(Activity.RESULT_OK, intent.putExtra("path", file))
                    finish()
                } catch (e: Exception) {
                    LogUtil.e("签名保存失败!")
                }
            }
        }
    }
}
