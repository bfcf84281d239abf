// Stand-in for WeChat's sign-in service (https://api.weixin.qq.com/): the code the WeChat app hands
// the app is exchanged for an access token and the WeChat user's id (openid), both computed from the
// code, so a code always stands for the same WeChat account.
package backend

import java.security.MessageDigest

class WeChat(backend: Backend) {
    init {
        backend.route("GET", "/wechat/sns/oauth2/access_token", false) { req ->
            val code = req.query["code"].orEmpty()
            mapOf("access_token" to digest("token", code), "expires_in" to 7200, "refresh_token" to digest("refresh", code),
                "openid" to digest("openid", code), "scope" to "snsapi_userinfo")
        }
    }

    private fun digest(kind: String, code: String) =
        MessageDigest.getInstance("SHA-256").digest("$kind:$code".toByteArray()).joinToString("") { "%02x".format(it) }
}
