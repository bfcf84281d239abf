/*
 * Turns chat-client disconnects into recovery steps chosen by error code and stored password.
 * While the app is ready, a dialog activity opens and then one of three paths runs. For the two
 * flagged codes it clears tokens, logs out and restarts at login. With no stored password it
 * clears tokens and restarts at login. Otherwise it logs in again with the stored id and password,
 * and restarts at login only if that fails.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.LoginActivity
import com.brivolor.android.modao.ui.dialog.TeDialogActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.Timestamp
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.runOnUiThread

/**
 * Handles chat-server connection events. Every disconnect is logged, but anything beyond that
 * happens only while MApplication.ready is set.
 */
class ConnectionListener(val context: Context) : EMConnectionListener {
    /**
     * Built lazily from the "prefs" shared preferences, so it is only created when a disconnect
     * first needs to clear tokens.
     */
    val tokenManager by lazy {  TokenManager.getInstance(context.getSharedPreferences("prefs",0))}

    override fun onConnected() {
    }

    override fun onDisconnected(errno: Int) {
        // Posted separately from the branches below, so the dialog opens for every disconnect
        // while ready, including the ones that then go on to the login screen.
        context.runOnUiThread {
            if (MApplication.ready) {
                val intent = intentFor<TeDialogActivity>()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        Common.writeLog(Timestamp.getNowTime()+":" + errno.toString() + ">>环信")

        if(MApplication.ready){
            // 206 and 217: the account is treated as signed in on another device
            if (206 == errno || 217 == errno) {
                context.runOnUiThread {
                    val toast = Toast.makeText(context, "当前账号在其他设备上登录。", Toast.LENGTH_SHORT)
                    toast.show()
                    tokenManager!!.clearTokens()
                    // The logout result is ignored: both callbacks are empty, and the login screen
                    // is started without waiting for logout to finish.
                    EMClient.getInstance().logout(true, object : EMCallBack {
                        override fun onSuccess() {
                        }

                        override fun onProgress(progress: Int, status: String) {}

                        override fun onError(code: Int, message: String) {
                        }
                    })
                    val ints = intentFor<LoginActivity>()
                    ints.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ints.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(ints)
                }

            } else if(Common.getUserPwd(context) == ""){
                // With no stored password there are no credentials to reconnect with, so this
                // branch goes straight to the login screen.
                Common.writeLog("empty getUserPwd>>errorcode")
                context.runOnUiThread {
                    tokenManager!!.clearTokens()
                    val toast = Toast.makeText(context, "当前账号登录异常，请重新登录。", Toast.LENGTH_SHORT)
                    toast.show()
                    val ints = intentFor<LoginActivity>()
                    //清空所有Activity，并重新启动一个新的
                    ints.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ints.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(ints)
                }
            } else if (Common.getUserPwd(context) != "") {

                // The condition is the exact negation of the previous one, so this branch takes
                // every remaining case.
                Common.writeLog(Timestamp.getNowTime()+":重新登录>>环信 " + errno.toString())

                // reconnect
                val users = Common.getUserMap(context)
                // Reconnection needs both a network and a stored user map; otherwise only a log
                // line is written, and the user stays where they are with no retry.
                if (Common.isNetworkConnected(context) && !users.isEmpty()) {
                    EMClient.getInstance().login(users["id"].toString(),Common.getUserPwd(context),object : ChatCallback(){
                        override fun onSuccess() {
                            Common.writeLog(Timestamp.getNowTime()+":重新登录成功>>环信")
                            EMClient.getInstance().groupManager().loadAllGroups()
                            EMClient.getInstance().chatManager().loadAllConversations()
                        }
                        // A failed reconnect ends the same way as the empty-password branch:
                        // tokens cleared, a toast, and a fresh login task.
                        override fun onError(code: Int, message: String?) {
                            Common.writeLog("on p1>>errorcode"+ message)
                            context.runOnUiThread {
                                tokenManager!!.clearTokens()
                                val toast = Toast.makeText(context, "当前账号登录异常，请重新登录。", Toast.LENGTH_SHORT)
                                toast.show()
                                val ints = intentFor<LoginActivity>()
                                //清空所有Activity，并重新启动一个新的
                                ints.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                ints.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                startActivity(ints)
                            }
                        }

                    })
                } else {
                    Common.writeLog(Timestamp.getNowTime()+":网络异常>>环信")
                }
            }
        }

    }
}
