/*
 * OkHttp Authenticator that refreshes tokens when a response is challenged and retries the request
 * with a new Bearer header. getInstance keeps one shared instance, so the tokenManager passed on
 * later calls is ignored. The refresh runs synchronously with execute, and the new tokens are
 * saved before the header is built. A refresh that does not return 200 yields null, so OkHttp
 * gives up instead of retrying.
 */
package unnamed

import com.brivolor.android.modao.util.LogUtil
import java.io.IOException
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator private constructor(private val tokenManager:TokenManager) : Authenticator {

    companion object {
        private var instance: TokenAuthenticator? = null

        @Synchronized
        fun getInstance(tokenManager:TokenManager): TokenAuthenticator? {
            if (instance == null) {
                instance = TokenAuthenticator(tokenManager)
            }
            return instance
        }
    }


    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        return if (responseCount(response) >= 3) {
            null
        } else {
            val call = ApiService.createServiceWithToken(tokenManager, Authenticator.NONE).refreshToken()
            val res = call.execute()
            var request:Request? = null
            if (res.code() == 200) {
                val result = res.body()
                tokenManager.saveTokens(result!!)
                val token = tokenManager.tokens
                LogUtil.e("access_token refreshed<br/>")

                request = response.request().newBuilder()
                        .header("Authorization", "Bearer " + token.accessToken)
                        .build()
            }
            request
        }
    }

    /**
     * Counts one extra beyond the chain length. A lone response gives 2, so a refresh is tried. A
     * retry with one prior gives 3, which authenticate rejects, allowing at most one refresh per
     * call.
     */
    private fun responseCount(response: Response): Int {
        var res = response
        var result = 1
        while (true) {
            val prior = res.priorResponse()
            if (prior == null) {
                result++
                break
            }
            res = prior
            result++
        }
        return result
    }
}
