/*
 * Decides the first screen after launch and, for a stored session, rebuilds it before opening the
 * main screen. When no password is stored it sends the user to SelectLoginUserActivity; otherwise
 * it refreshes the token, and the nested callbacks chain from there. A successful refresh logs out
 * of the EMClient chat service, logs back in with the stored user id and password, and only then
 * saves the refreshed tokens and opens MainActivity. Every failure along the way leads to
 * LoginActivity, and every branch finishes the current activity.
 */
package unnamed

import android.app.Activity
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.app.MApplication
import com.brivolor.android.modao.ui.activity.LoginActivity
import com.brivolor.android.modao.ui.activity.MainActivity
import com.brivolor.android.modao.ui.activity.SelectLoginUserActivity
import com.brivolor.android.modao.util.Common
import org.jetbrains.anko.startActivity

/**
 * Picks the entry screen: the choice between a personal and an organization login when no password
 * is stored, otherwise refresh the token, redo the chat login, then open the main screen.
 */
class GuidePresenter(val activity: Activity) : MainThreadHelper {

    /**
     * Compares the stored password with an empty string; a match means no saved session, so the
     * user picks a login type.
     */
    fun checkLogin(tokenManager: TokenManager) {
        if (Common.getUserPwd(activity) == "") {
            activity.startActivity<SelectLoginUserActivity>()
            activity.finish()
        } else {
            // ApiCallback receives request type 0, which is passed back to this callback's
            // onSuccess and onError as type.
            ApiService.createServiceWithToken(tokenManager).refreshToken()
                    .enqueue(ApiCallback(0, LoginCallback(tokenManager)))
        }
    }

    inner class LoginCallback(private val tokenManager: TokenManager) : ResultCallback<Map<String, Any>> {
        override fun onError(type: Int, msg: String?, code: Int) {
            // The logout result is ignored because LogoutListener's methods are empty.
            EMClient.getInstance().logout(true, LogoutListener())
            activity.startActivity<LoginActivity>()
            activity.finish()
        }

        override fun onSuccess(type: Int, result: Map<String, Any>) {
            EMClient.getInstance().logout(true, ReLoginCallback(result))
        }

        /**
         * Holds the refreshed token map until the chat login succeeds.
         */
        inner class ReLoginCallback(private val result: Map<String, Any>) : EMCallBack {
            /**
             * A logout that succeeds and one that fails both lead to the same re-login, only with
             * different listener classes; an empty stored user map goes back to LoginActivity.
             */
            override fun onSuccess() {
                val userMap = Common.getUserMap(MApplication.context)
                if (!userMap.isEmpty()) {
                    EMClient.getInstance().login(userMap["id"].toString(), Common.getUserPwd(MApplication.context), ChatLoginRetryListener())
                } else {
                    activity.startActivity<LoginActivity>()
                    activity.finish()
                }
            }

            override fun onError(code: Int, message: String) {
                val userMap = Common.getUserMap(MApplication.context)
                if (!userMap.isEmpty()) {
                    EMClient.getInstance().login(userMap["id"].toString(), Common.getUserPwd(MApplication.context), ChatLoginListener())
                } else {
                    activity.startActivity<LoginActivity>()
                    activity.finish()
                }
            }

            override fun onProgress(progress: Int, status: String) {
            }

            inner class ChatLoginRetryListener : ProgresslessCallback() {
                override fun onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                    // Tokens are saved only here, so a failed chat login leaves the refreshed
                    // tokens unsaved.
                    tokenManager.saveTokens(result)
                    // The ready flag is set only after groups, conversations and tokens are in
                    // place, just before MainActivity opens.
                    MApplication.ready = true
                    activity.startActivity<MainActivity>()
                    activity.finish()
                }

                override fun onError(code: Int, msg: String?) {
                    activity.startActivity<LoginActivity>()
                    activity.finish()
                }
            }

            /**
             * Behaves the same as ChatLoginRetryListener and is used when the chat logout reported
             * an error.
             */
            inner class ChatLoginListener : ProgresslessCallback() {
                override fun onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                    tokenManager.saveTokens(result)
                    MApplication.ready = true
                    activity.startActivity<MainActivity>()
                    activity.finish()
                }

                override fun onError(code: Int, msg: String?) {
                    activity.startActivity<LoginActivity>()
                    activity.finish()
                }
            }

        }
    }

    companion object {

    }

    //emclient退出登录回调
    class LogoutListener : EMCallBack {
        override fun onSuccess() {

        }

        override fun onError(code: Int, message: String) {

        }

        override fun onProgress(progress: Int, status: String) {

        }

    }
}
