/*
 * Shows a waiting screen for an open help request and closes it when the request is cancelled or
 * when a chat command message says it was taken up. Cancelling goes through NavigationPresenter
 * with the "id" from the incoming "map" extra. It can start from tv_cancel directly, or from the
 * back arrow via a TDialogActivity confirmation whose result clicks tv_cancel. tv_qiu dials
 * tel:120 after a "phone" permission check. A chat message listener is added in initView and
 * removed in onDestroy.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.TDialogActivity
import com.brivolor.android.modao.util.Common
import kotlinx.android.synthetic.main.activity_wait_help.*
import unnamed.AlertDialogBuilder
import unnamed.EmptyMessageListener
import unnamed.NavigationPresenter
import unnamed.ResultListener

class WaitHelpActivity : BaseActivity(), ResultListener {
    override fun getLayoutId(): Int = R.layout.activity_wait_help

    /**
     * Read lazily from the "map" extra on first use; a missing extra makes the cast throw.
     */
    val intentMap by lazy { intent.getSerializableExtra("map") as MutableMap<String, Any> }
    val presenter by lazy { NavigationPresenter(this, this) }

    override fun initView() {
        Common.LogMap(intentMap)
        tv_cancel.setOnClickListener {
            // A missing "id" entry is sent as the string "null", since toString on null gives
            // that.
            presenter.cancelHelp(prefs!!, intentMap["id"].toString())
        }
        iv_back.setOnClickListener{
            // The back arrow does not finish the screen; it asks for confirmation, and the answer
            // comes back in onActivityResult under RESULT_CANCEL_HELP.
            val intent = Intent(this, TDialogActivity::class.java)
            val diagmap = mutableMapOf<String, Any>()
            diagmap.put("message_title", "您是否取消求救")
            diagmap.put("comfirm_title", "取消")
            diagmap.put("cancel_title", "取消求救")
            intent.putExtra("map", diagmap as java.io.Serializable)
            startActivityForResult(intent, Common.RESULT_CANCEL_HELP)
        }
        tv_qiu.setOnClickListener {
            AlertDialogBuilder(this).run{
                builder()
                setTitle("温馨提醒")
                setMessage("您确定要拨打:120急救电话吗?")
                setPositiveButton("确认", View.OnClickListener {
                    // Only requests the permission; the call itself is placed in
                    // onPermissionGranted when it receives the matching "phone" key.
                    checkPermission("phone")
                })
                setNegativeButton("取消", NoOpClickListener)
                show()
            }
        }
        // Paired with removeMessageListener in onDestroy so the listener does not outlive this
        // activity.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    override fun onPermissionGranted(status: String){
        when(status){
            "phone" ->{
                val intent = Intent()
                with(intent){
                    // ACTION_CALL dials without showing the dialer, which is why it waits for the
                    // permission check.
                    action = Intent.ACTION_CALL
                    data = Uri.parse("tel:120")
                }
                startActivity(intent)
            }
        }
    }

    override fun onMapResult(status: Int, map: Map<String, Any>) {
        when(status){
            // Only status 10 is handled here; any other status is ignored and the screen stays
            // open.
            10 ->{
                Toast.makeText(this, "取消求救成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onFailure(status: Int, msg: String) {
        // The screen stays open after a failure, so the user can try cancelling again.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    private val messageListener = object : EmptyMessageListener() {
        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
            messages?.let {
                for (its in it) {
                    // Matched against the body's string form exactly; any other command message is
                    // ignored.
                    if(its.body.toString() == "cmd:\"ask:apply\""){
                        // The message's ext attributes become the "map" extra for
                        // WaitPartnerActivity, together with status 0.
                        val cmdmap = its.ext() as MutableMap<String, Any>
                        Common.LogMap(cmdmap)
                        val intent = Intent(this@WaitHelpActivity, WaitPartnerActivity::class.java)
                        intent.putExtra("map", cmdmap as java.io.Serializable)
                        intent.putExtra("status",0)
                        startActivity(intent)
                        // Finishing here keeps the back button from returning to the waiting
                        // screen.
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            Common.RESULT_CANCEL_HELP ->{
                if(data!=null){
                    // The default of 1 means a missing status counts as not confirmed; only 0 goes
                    // on to cancel.
                    val status = data.getIntExtra("status", 1)
                    when(status){
                        0 ->{
                            showLoading("正在处理，请稍候")
                            // Reuses the tv_cancel handler so the cancel request takes the same
                            // presenter path, with the loading indicator shown first.
                            tv_cancel.performClick()
                        }
                    }
                }

            }
        }
    }
}
