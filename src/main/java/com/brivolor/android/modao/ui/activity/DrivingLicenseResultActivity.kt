/*
 * Shows the review state of an uploaded driving licence, based on the "status" boolean extra.
 * initView sets the header and the back button. It then fills the status text, tip and icon from
 * one of two branches, so all three views always show the same state.
 */
package com.brivolor.android.modao.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R

import unnamed.DebouncedClickListener
import unnamed.ViewIds

class DrivingLicenseResultActivity : BaseActivity() {

    /**
     * Read once on first access; if the extra is missing it defaults to false, which shows the
     * pending branch.
     */
    val isApproved: Boolean by lazy { intent.getBooleanExtra("status", false) }

    override fun getLayoutId(): Int = R.layout.activity_driving_license_result

    override fun initView() {
        findViewById<TextView>(ViewIds.headerTitle).text = "上传驾照"
        // Back closes the screen through DebouncedClickListener's onDebouncedClick rather than a
        // plain click listener.
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                finish()
            }
        })

        // Both branches set the same three views (status, tips, icon), so no view is left from the
        // layout's defaults.
        if (isApproved) {
            findViewById<TextView>(ViewIds.tv_status).text = "已审核"
            findViewById<TextView>(ViewIds.tv_tips).text = "您可以发布租赁，安驾培训内容"
            findViewById<ImageView>(ViewIds.iv_shid).setImageDrawable(getDrawable(R.drawable.ysh_ysh))
        } else {
            findViewById<TextView>(ViewIds.tv_status).text = "审核中..."
            findViewById<TextView>(ViewIds.tv_tips).text = "预计1-2个工作日完成审核"
            findViewById<ImageView>(ViewIds.iv_shid).setImageDrawable(getDrawable(R.drawable.jz_shz))
        }
    }
}
