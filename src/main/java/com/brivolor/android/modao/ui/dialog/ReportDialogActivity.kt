/*
 * Offers a bottom menu for the user described by the "map" extra: open a complaint screen, or add
 * or remove that user from the blacklist through UserPresenter. The presenter answers through the
 * MessageView callbacks, where success closes the menu and failure only shows its message.
 */
package com.brivolor.android.modao.ui.dialog

import android.view.Gravity
import android.widget.TextView

import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.activity.ComplaintActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import unnamed.MessageView
import unnamed.UserPresenter
import unnamed.ViewIds

/**
 * 投诉/拉入黑名单
 */
class ReportDialogActivity : BaseActivity(), MessageView {


    val params: MutableMap<String, Any> by lazy {
        intent.getSerializableExtra("map") as MutableMap<String, Any>
    }


    /**
     * Created on first use, with this activity as the view that receives its results.
     */
    val presenter: UserPresenter by lazy {
        UserPresenter(this)
    }


    override fun getLayoutId(): Int = R.layout.activity_report_dialog

    override fun initViews() {

        setupDialogWindow(Gravity.BOTTOM)
        findViewById<TextView>(ViewIds.tv_tous).setOnClickListener {
            // Hands the whole map to ComplaintActivity, then closes the menu.
            startActivity<ComplaintActivity>("map" to params)
            finish()
        }
        findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener {
            finish()
        }

        // Only a blacked value whose text is "true", in any case, switches the button to removal;
        // a missing key or any other value offers adding.
        if (params.containsKey("blacked") && params["blacked"].toString().toBoolean()) {

            findViewById<TextView>(ViewIds.tv_add).text = "移除黑名单"
            findViewById<TextView>(ViewIds.tv_add).setOnClickListener {
                presenter.unblockUser(prefs!!, params["uid"].toString())
            }
        } else {
            findViewById<TextView>(ViewIds.tv_add).text = "加入黑名单"
            findViewById<TextView>(ViewIds.tv_add).setOnClickListener {
                presenter.blockUser(prefs!!, params["uid"].toString())
            }
        }


    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {

        // Type 20 is shown as a successful add and 21 as a successful removal; any other type is
        // ignored.
        if (type == 20) {
            toast("加入黑名单成功")
            finish()
        }

        if (type == 21) {
            toast("移除黑名单成功")
            finish()
        }

    }

    /**
     * The menu stays open so the action can be tried again.
     */
    override fun onFailure(type: Int, msg: String) {
        toast(msg)
    }

    /**
     * Every close path, including both success callbacks, plays R.anim.bottom_silent and
     * R.anim.bottom_out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out)
    }


}
