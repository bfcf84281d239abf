package unnamed

/**
 * What a login presenter does: SMS code, code login, third-party login, saving the result and the
 * chat login.
 */
interface ResultHandler : MainThreadHelper {
    fun sendVerifyCode(telphone: String)
    fun loginByCode(telphone: String, code: String, thirdParty: Map<String, Any>?)
    fun loginThirdParty(provider: String, token: String)
    fun handleLoginResult(tokenManager: TokenManager, result: Map<String, Any>)
    fun loginIm(userName: String, password: String)
}
