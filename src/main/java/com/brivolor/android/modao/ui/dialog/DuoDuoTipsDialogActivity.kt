/*
 * Shows a centered notice of when an event opens. The "start" entry of the "current" map extra is
 * formatted by Timestamp.getActStartTime and wrapped in fixed text. The join button opens
 * WebActivity with a rules page address and title, then closes this notice.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.view.View
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.WebActivity
import com.brivolor.android.modao.util.Timestamp
import kotlinx.android.synthetic.main.activity_duoduo_tips.*
import org.jetbrains.anko.startActivity
import unnamed.DebouncedClickListener

class DuoDuoTipsDialogActivity:BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_duoduo_tips
    }

    //创建params属性，使用委托属性
    val params: Map<String, Any> by lazy {
        intent.getSerializableExtra("current") as MutableMap<String, Any>
    }

    override fun initView() {
        setupDialogWindow(Gravity.CENTER)
        setFinishOnTouchOutside(false)

        iv_close.setOnClickListener {
            finish()
        }

        // A missing "start" key is formatted from the string "null", because toString() is called
        // on the null lookup result.
        tv_tips.text = "活动于"+ Timestamp.getActStartTime(params["start"].toString())+"开放"

        tv_join.setOnClickListener(object :DebouncedClickListener(){
            override fun onDebouncedClick(view: View) {
                // finish() follows the launch, so backing out of the web page skips this notice.
                startActivity<WebActivity>("url" to "https://api.service.example/poster/zjddj", "name" to "活动规则")
                finish()
            }
        })


    }
}
