/*
 * Drives a phone-number login: sendVerifyCode asks the server for a code, and once it succeeds
 * (request type 0) a 60-second countdown blocks further requests. loginByCode posts the phone, the
 * code and optional third-party credentials (type 1), while loginThirdParty posts a social token
 * (type 4). Server replies come back through onSuccess/onError, keyed by the integer given to
 * RequestCallback, and are passed to the view with that same type. handleLoginResult stores the
 * tokens, user info and new-user flag, then calls loginIm, which signs in to the EMClient chat
 * service and reports type 3 on the UI thread. The fields secondsLeft, fuelScore, newUser and
 * userInfo are mutable state shared across these calls.
 */
package unnamed

import android.os.CountDownTimer
import com.hyphenate.chat.EMClient

class LoginPresenter(val view: BaseView) : ChatResultHandler, DataCallback<Map<String, Any>> {

    companion object {

    }

    /**
     * 剩馀秒数(倒数计时 + 显示)
     */
    var secondsLeft = 0

    /**
     * Set from "is_new" in handleLoginResult, and false when the result has no such key.
     */
    var newUser = false
    /**
     * Replaced whole by parseUserInfo on each login result; its "id" and "im_pwd_hash" entries
     * become the chat login credentials.
     */
    var userInfo: MutableMap<String, Any> = mutableMapOf()

    /**
     * Holds the string form of "fuel_score" and keeps its old value when a result lacks that key.
     */
    var fuelScore: String = ""

    /**
     * Runs 60 s in total and ticks every second; secondsLeft stays non-zero until onFinish, and
     * that is what makes sendVerifyCode refuse new requests.
     */
    val timer = object: CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 42,700 ms remaining shows as 42.
            secondsLeft = (millisUntilFinished / 1000).toInt()
            view.showMessage("${secondsLeft.toString()}秒")
        }

        override fun onFinish() {
            secondsLeft = 0
            view.showMessage("获取验证码")
        }
    }

    /**
     * 第二步连续登录
     * 使用验证码登录
     * 或者第三方账号联合登录
     */
    override fun loginByCode(telphone: String, code: String, thirdParty: Map<String, Any>?) {
        if (telphone.isValidPhone) {
            if (code.isValidCode) {
                val bodymap = mutableMapOf<String, Any>()
                bodymap["login"] = telphone
                bodymap["verifiable_code"] = code

                // Any?.toString() yields "null" when a key is missing, so a map without "provider"
                // still sends a value.
                if (thirdParty != null) {
                    bodymap["provider"] = thirdParty["provider"].toString()
                    bodymap["access_token"] = thirdParty["access_token"].toString()
                }

                /**
                 * 登录
                 */
                ApiService.createService().login(ApiService.toJsonBody(bodymap)).enqueue(RequestCallback(1, this))
            } else {
                view.finishPage()
            }
        } else {
            view.dismissDialog()
        }
    }

    /**
     * 验证码倒数 一分钟内不能获取
     * 第一部 发送验证码
     */
    override fun sendVerifyCode(telphone: String) {
        if (telphone.isValidPhone) {
            // While the countdown runs the call does nothing, with no message to the view.
            if (secondsLeft == 0) {
                // Type 0 is what routes success to timer.start() in onSuccess.
                ApiService.createService().sendVerifyCode(telphone).enqueue(RequestCallback(0, this))
            }
        } else {
            view.dismissDialog()
        }
    }

    /**
     * Only types 0 and 1 react here; msg!! throws when a type-1 error arrives without a message.
     */
    override fun onError(type: Int, msg: String?, code: Int) {
        if (type == 0) view.refreshPage()
        if (type == 1) view.showError(msg!!)
    }

    override fun onSuccess(type: Int, result: Map<String, Any>) {
        if (type == 0) {
            // The countdown begins only after the server accepts the send, so a failed request
            // leaves the button usable.
            timer.start()

            view.hideLoading()
        }

        if (type == 1) {
            if (result.containsKey("fuel_score")) {
                fuelScore = result["fuel_score"].toString()
            }

            view.onRequestSuccess(type, result)
        }
        if (type == 2) {
            view.onRequestSuccess(type, result)
        }
    }

    override fun loginIm(userName: String, password: String) {
        // Both branches make the same login call; only this one treats the "User is already login"
        // error as success.
        if (EMClient.getInstance().isLoggedInBefore && EMClient.getInstance().isConnected()) {
            EMClient.getInstance().login(userName, password, object : ChatCallback() {
                override fun onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                    // View updates go through runOnUi because the chat callbacks are not assumed
                    // to be on the UI thread.
                    runOnUi {
                        view.onRequestSuccess(3, mutableMapOf())
                    }
                }

                override fun onError(code: Int, error: String?) {
                    if (error == "User is already login") {
                        EMClient.getInstance().groupManager().loadAllGroups()
                        EMClient.getInstance().chatManager().loadAllConversations()
                        runOnUi {
                            view.onRequestSuccess(3, mutableMapOf())
                        }
                    } else runOnUi {
                        view.showError(error!!)
                    }
                }
            })
        } else {
            EMClient.getInstance().login(userName, password, object : ChatCallback() {
                override fun onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                    runOnUi {
                        view.onRequestSuccess(3, mutableMapOf())
                    }
                }

                override fun onError(code: Int, error: String?) {
                    runOnUi {
                        view.showError(error!!)
                    }
                }
            })
        }
    }

    override fun loginThirdParty(provider: String, token: String) {
        val bodymap = mutableMapOf<String, Any?>()
        bodymap["access_token"] = token
        // This uses its own callback rather than this, so fuelScore is not touched, and the merged
        // provider/token lets the view pass them on as loginByCode's thirdParty; on key clashes
        // the right-hand map wins.
        ApiService.createService().socialLogin(provider, ApiService.toJsonBody(bodymap)).enqueue(RequestCallback(4, object: DataCallback<Map<String, Any>> {
            override fun onError(type: Int, msg: String?, code: Int) {
                runOnUi {
                    view.showError(msg!!)
                }
            }

            override fun onSuccess(type: Int, result: Map<String, Any>) {
                view.onRequestSuccess(type, result + mapOf("provider" to provider, "access_token" to token))
            }
        }))
    }

    /**
     * 保存登陆信息
     */
    override fun handleLoginResult(tokenManager: TokenManager, result: Map<String, Any>) {
        if (result.containsKey("fuel_score"))
            fuelScore = result["fuel_score"].toString()

        userInfo = parseUserInfo(result)

        tokenManager.saveTokens(result)

        view.showToast(userInfo["im_pwd_hash"].toString())

        newUser = if (result.containsKey("is_new")) {
            // The cast throws if "is_new" holds anything other than a Boolean.
            result["is_new"] as Boolean
        } else {

            false
        }

        // Called last, so tokens, userInfo and newUser are already set when the view gets type 3.
        loginIm(userInfo["id"].toString(), userInfo["im_pwd_hash"].toString())

    }
}
