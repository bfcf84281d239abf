/*
 * Reacts to command messages from the chat SDK for a WaitNaviActivity screen. A message is handled
 * only if its body contains acc_refresh and its ext aid matches the activity's params aid. Its
 * status is then copied into params, and a block run on the UI thread updates tv_status for that
 * status. Status 1 restarts the countdown from the message's timeout. Statuses 2, 3, 4 and 6 open
 * a CDialogActivity whose status_type makes the activity finish when the dialog returns, and
 * status 5 stops the timer, stores the muster point and opens a dialog that leads on to
 * navigation. Any other status value is only written into params.
 */
package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.widget.TextView
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.ui.dialog.CDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.Timestamp
import unnamed.EmptyMessageListener
import unnamed.ViewIds
import java.io.Serializable

/**
 * Holds the activity it drives; that activity adds this listener in initView and removes it in
 * onDestroy.
 */
class CmdMessageListener(val activity:WaitNaviActivity):EmptyMessageListener() {
    /**
     * A null list is ignored. Messages are handled in order, so if two in one batch share the aid,
     * the later status is the one left in params.
     */
    override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
        if (messages!=null) {
            for (message in messages) {
                // The ext map carries aid and status, plus timeout or muster for some statuses; it
                // is logged before any filtering.
                var map = message.ext() as MutableMap<String,Any>
                Common.LogMap(map)

                // Only bodies whose text contains acc_refresh are handled; other command messages
                // are passed over.
                if (message.body.toString().indexOf("acc_refresh") != -1) {

                    // Both sides are compared as strings, so a numeric 12 in ext matches "12" in
                    // params; a message for a different aid skips to the next message.
                    if (activity.params["aid"].toString()!=map["aid"].toString()) continue
                    // Stored before the branch because WaitNaviActivity.onActivityResult reads it
                    // later: a status of 0 there makes leaving send cancel, and any other status
                    // sends repent.
                    activity.params["status"]=map["status"].toString()

                    if (activity.params["status"].toString()=="0") {
                        // Every branch posts its work with runOnUiThread because it changes views,
                        // the timer or starts activities.
                        activity.runOnUiThread(object:Runnable {
                            override fun run() {
                                activity.findViewById<TextView>(ViewIds.tv_status).text = "组队申请处理中"
                            }
                        })
                    }else if (activity.params["status"].toString()=="1") {
                        //摩友接受了申请
                        activity.runOnUiThread(object:Runnable {
                            override fun run() {
                                activity.findViewById<TextView>(ViewIds.tv_status).text = "队友已同意正在寻找合适位置"
                                // Snaps both indicator images back to their start so the new
                                // countdown animates over the full distance again.
                                activity.resetAnimations()
                                //开始下一轮倒计时
                                if (activity.countDownTimer!=null) activity.countDownTimer!!.cancel()
                                // The old timer is cancelled first because startCountdown replaces
                                // countDownTimer without cancelling it. The new duration comes
                                // from this message's timeout, not the one the screen opened with.
                                activity.startCountdown(Timestamp.getTimeOutMille(map["timeout"].toString().toLong()))
                            }



                        })
                    }else if (activity.params["status"].toString()=="2") {
                        activity.runOnUiThread(object:Runnable {
                            override fun run() {
                                //摩友拒绝了申请
                                activity.findViewById<TextView>(ViewIds.tv_status).text = "摩友拒绝了申请"
                                //弹窗
                                var intent = Intent(activity,CDialogActivity::class.java)
                                var diagmap = mutableMapOf<String,String>()
                                diagmap.put("message_title","摩友拒绝了组队申请，组队失败")
                                diagmap.put("comfirm_title","确定退出")
                                diagmap.put("status_type","comfirm_refusal")
                                // onActivityResult reads status_type from the returned map extra
                                // to choose between finishing and navigating.
                                intent.putExtra("map",diagmap as Serializable)
                                // The result comes back under RESULT_COMFIRM_DIALOG, where
                                // comfirm_refusal makes the activity finish.
                                activity.startActivityForResult(intent,Common.RESULT_COMFIRM_DIALOG)
                            }

                        })
                    }else if (activity.params["status"].toString()=="3") {
                        //摩友取消申请
                        activity.runOnUiThread(object:Runnable {
                            override fun run() {
                                activity.findViewById<TextView>(ViewIds.tv_status).text = "摩友取消了申请"
                                //弹窗
                                var intent = Intent(activity,CDialogActivity::class.java)
                                var diagmap = mutableMapOf<String,String>()
                                diagmap.put("message_title","摩友取消了组队申请，组队失败")
                                diagmap.put("comfirm_title","确定退出")
                                diagmap.put("status_type","comfirm_cancel")
                                intent.putExtra("map",diagmap as Serializable)
                                // comfirm_cancel likewise finishes the waiting activity when the
                                // dialog returns.
                                activity.startActivityForResult(intent,Common.RESULT_COMFIRM_DIALOG)
                            }
                        })
                    }else if (activity.params["status"].toString()=="4") {

                        activity.runOnUiThread(object:Runnable {
                            override fun run() {
                                activity.findViewById<TextView>(ViewIds.tv_status).text = "组队超时"
                                //弹窗
                                var intent = Intent(activity,CDialogActivity::class.java)
                                var diagmap = mutableMapOf<String,String>()
                                diagmap.put("message_title","摩友未按照系统要求执行操作，组队超时")
                                diagmap.put("comfirm_title","确定退出")
                                diagmap.put("status_type","comfirm_timeout")
                                intent.putExtra("map",diagmap as Serializable)
                                // comfirm_timeout finishes the activity, matching status 4 in
                                // onMapResult, which also closes it.
                                activity.startActivityForResult(intent,Common.RESULT_COMFIRM_DIALOG)
                            }
                        })
                    }else if (activity.params["status"].toString()=="5") {
                        //接收到了集结地
                        activity.runOnUiThread(object:Runnable {
                            override fun run() {
                                // Stopping the timer here keeps its onFinish from sending a
                                // timeout update after teaming has succeeded.
                                activity?.countDownTimer?.cancel()
                                activity.findViewById<TextView>(ViewIds.tv_status).text = "组队成功"
                                // Saved as text; the navi branch of onActivityResult splits it on
                                // a comma into longitude, then latitude.
                                activity.params["muster"] = map["muster"].toString()

                                //弹窗
                                var intent = Intent(activity,CDialogActivity::class.java)
                                var diagmap = mutableMapOf<String,String>()
                                diagmap.put("message_title","摩友已在集结地等待，请在5分钟内到达，否则视为爽约")
                                diagmap.put("comfirm_title","确定")
                                diagmap.put("status_type","comfirm_navi")
                                intent.putExtra("map",diagmap as Serializable)
                                // comfirm_navi makes the activity open NaviTeamActivity rather
                                // than just finishing.
                                activity.startActivityForResult(intent,Common.RESULT_COMFIRM_DIALOG)
                            }
                        })
                    }else if (activity.params["status"].toString()=="6") {
                        activity.runOnUiThread(object:Runnable {
                            override fun run() {
                                activity.findViewById<TextView>(ViewIds.tv_status).text = "组队失败"
                                //弹窗
                                var intent = Intent(activity,CDialogActivity::class.java)
                                var diagmap = mutableMapOf<String,String>()
                                diagmap.put("message_title","摩友可能临时改变行程无法到达，请退出等待界面")
                                diagmap.put("comfirm_title","确定退出")
                                diagmap.put("status_type","comfirm_repent")
                                intent.putExtra("map",diagmap as Serializable)
                                // comfirm_repent finishes the activity, like status 6 in
                                // onMapResult.
                                activity.startActivityForResult(intent,Common.RESULT_COMFIRM_DIALOG)
                            }
                        })
                    }
                }
            }
        }
    }
}
