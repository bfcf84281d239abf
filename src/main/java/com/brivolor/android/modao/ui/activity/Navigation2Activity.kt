package com.brivolor.android.modao.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper

import com.amap.api.maps.model.LatLng
import com.hyphenate.chat.EMMessage
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.service.PlayBackgroundService
import com.brivolor.android.modao.ui.dialog.AvoidDialogActivity
import com.brivolor.android.modao.ui.dialog.CDialogActivity
import com.brivolor.android.modao.ui.dialog.NaviRideSDialogActivity
import com.brivolor.android.modao.ui.dialog.PartnerDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.LogUtil
import com.brivolor.android.modao.util.NaviUtil

import java.io.Serializable

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

import org.jetbrains.anko.startActivity

import unnamed.EmptyMessageListener

class Navigation2Activity {

    /**
     * Each invoke returns a new Handler bound to the main looper; instance is one shared factory.
     */
    class MainHandlerFactory : Function0<Handler> {
        override fun invoke(): Handler = Handler(Looper.getMainLooper())
        companion object {
            val instance = MainHandlerFactory()
        }
    }

    class CmdMessageListener(private val act: Navigation2Activity) : EmptyMessageListener() {
        @Override
        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {

            // A null message list is ignored.
            if (messages != null) {
                for (message in messages) {
                    val action = message.body.toString()
                    LogUtil.e(action)

                    // Body is matched by its full toString form, quotes included; any other text
                    // matches no branch.
                    if (action == "cmd:\"ask:cancel\"") {
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)
                        val cm = MApplication.context
                        val i = Intent(cm, CDialogActivity::class.java)
                        val map = mutableMapOf<String, String>()
                        map.put("message_title", "摩友已选择其他求救方式，已取消本次求救")
                        map.put("comfirm_title", "确定退出")
                        map.put("status_type", "comfirm_repent")
                        // The map is passed as a Serializable extra; the dialog reads it back
                        // under the key "map".
                        i.putExtra("map", map as Serializable)
                        act.startActivityForResult(i, Common.RESULT_COMFIRM_DIALOG)
                    } else if (action == "cmd:\"new_avoid\"") {
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)

                        var noHotSpot = true

                        val path = act.getCurrentPath()
                        if (path != null) {
                            val curPath = path.coordList
                            if (curPath != null) {
                                for (latLng in curPath) {
                                    val lat = latLng.latitude
                                    val lng = latLng.longitude
                                    val curLatLng = LatLng(lat, lng)
                                    val hotSpot = LatLng(ext["lat"]!!.toString().toDouble(), ext["lng"]!!.toString().toDouble())
                                    val d = NaviUtil.calculateDistance(curLatLng, hotSpot)
                                    // There is no break, so every path point is checked; a single
                                    // point under 200 is enough to flag the hotspot.
                                    if (d < 200) {
                                        noHotSpot = false
                                    }
                                }
                            }
                        }
                        // Nothing happens when there is no current path or no coordinate list,
                        // since noHotSpot stays true.
                        if (!noHotSpot) {
                            // 200 米以内有热点
                            val lat = ext["lat"]!!.toString().toDouble()
                            val lng = ext["lng"]!!.toString().toDouble()
                            act.addAvoidPoint(
                                    lat,
                                    lng,
                                    ext["type"]!!.toString()
                            )
                            val tts = MApplication.ttsController
                            tts?.speakString("当前路径存在热点，是否需要重新规划路线", 0)
                            val avoidTestDialog = Intent(act, AvoidDialogActivity::class.java)
                            act.startActivityForResult(avoidTestDialog, Common.RESULT_AVOID_CHANGE)
                        }
                    }

                    if (action == "cmd:\"acc_apply\"") {
                        val cm = MApplication.context
                        val playback = Intent(cm, PlayBackgroundService::class.java)
                        // The service receives the command as the action string "5".
                        playback.action = 5.toString()
                        act.startService(playback)
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)
                        val i = Intent(act, PartnerDialogActivity::class.java)
                        i.putExtra("map", ext as Serializable)
                        act.startActivityForResult(i, Common.RESULT_PARTNER_AGREE)
                    }
                    if (action == "cmd:\"acc_refresh\"") {
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)
                        // A missing status key gives the string "null", which matches none of the
                        // branches.
                        if (ext["status"].toString() == "4") {
                            // Dialogs are started through runOnUiThread so startActivityForResult
                            // runs on the UI thread.
                            act.runOnUiThread(ShowTimeoutDialogTask(this))
                        } else if (ext["status"].toString() == "6") {
                            act.setSpeakEnabled(false)
                            if (act.getTimer() != null) act.getTimer()?.cancel()
                            act.runOnUiThread(ShowRepentDialogTask(this))
                        } else if (act.getMapParams()["status"].toString() == "7") {
                            act.startActivity<NaviRideSDialogActivity>()
                            if (act.isEndDialogEnabled()) {
                                // The flag is cleared before endNavi, so a later status "7"
                                // refresh still opens the dialog but doesn't end navigation again.
                                act.setEndDialogEnabled(false)
                                act.endNavi()
                            }
                        }
                    }
                    if (action == "cmd:\"updated_fleet\"") {
                        val ext = message.ext() as MutableMap<String, Any>
                        Common.LogMap(ext)
                        // The containsKey check is needed because a missing step would give "null"
                        // rather than throwing.
                        if (ext.containsKey("step") && ext["step"].toString() == "2") {
                            val muster = ext["muster"] as MutableMap<String, Any>
                            // The muster map is boxed in an ObjectRef so the Runnable can read it
                            // later; ReplanRouteTask asserts the element is non-null.
                            val curmuster = Ref.ObjectRef<MutableMap<String, Any>?>()
                            curmuster.element = muster
                            act.runOnUiThread(ReplanRouteTask(curmuster, this))
                        }
                    }
                }
            }
        }

        fun getAct(): Navigation2Activity = act
        class ShowTimeoutDialogTask(private val listener: CmdMessageListener) : Runnable {
            override fun run() {
                val timeoutDialog = Intent(listener.getAct(), CDialogActivity::class.java)
                val diagmap = mutableMapOf<String, String>()
                diagmap.put("message_title", "组队超时")
                diagmap.put("comfirm_title", "确定退出")
                diagmap.put("status_type", "comfirm_timeout")
                timeoutDialog.putExtra("map", diagmap as Serializable)
                listener.getAct().startActivityForResult(timeoutDialog, Common.RESULT_COMFIRM_DIALOG)
            }

        }

        class ShowRepentDialogTask(private val listener: CmdMessageListener) : Runnable {
            override fun run() {
                val repentDialog = Intent(listener.getAct(), CDialogActivity::class.java)
                val arg = mutableMapOf<String, String>()
                arg.put("message_title", "摩友可能临时改变行程，已爽约")
                arg.put("comfirm_title", "确定退出")
                arg.put("status_type", "comfirm_repent")
                repentDialog.putExtra("map", arg as Serializable)
                listener.getAct().startActivityForResult(repentDialog, Common.RESULT_COMFIRM_DIALOG)
            }

        }

        class ReplanRouteTask(private val musterRef: Ref.ObjectRef<MutableMap<String, Any>?>, private val listener: CmdMessageListener) : Runnable {
            override fun run() {
                // The coordinates list is read as longitude first, then latitude; for example,
                // [116.4, 39.9] stores longitude 116.4 and latitude 39.9.
                val coordinates = musterRef.element!!["coordinates"] as MutableList<Double>
                listener.getAct().getMapParams().put("longitude", coordinates[0])
                listener.getAct().getMapParams().put("latitude", coordinates[1])
                val tts = MApplication.ttsController
                tts?.speakString("即将前往目的地，导航重新规划中", 0)
                var location = Common.getLocation(listener.getAct())
                listener.getAct().getMapParams().put("origin", location)
                listener.getAct().getMapParams().put("strategy", listener.getAct().getStrategy())
                // A null user cache throws here, after the map params have already been changed
                // and the TTS line has been spoken.
                listener.getAct().getPresenter().startNavigation(listener.getAct().getUserCache() ?: throw NullPointerException(), listener.getAct().getMapParams())
            }

        }
    }


}
