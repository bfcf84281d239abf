/*
 * Adds an Authorization: Bearer header from tokenManager's current access token, but only when a
 * token is held and the request targets the API's scheme and host. It then adds the same device
 * and version headers as AppHeaderInterceptor. createServiceWithToken installs it on a copy of the
 * shared client.
 */
package unnamed

import com.brivolor.android.modao.util.EquipmentUtil
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor(
    private val tokenManager: TokenManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val builder = request.newBuilder()

        // 如果持有 token，则在发往接口服务器的请求信息头中携带
        if (tokenManager.tokens.accessToken != null && isApiHost(request.url())) {
            builder.addHeader("Authorization", "Bearer ${tokenManager.tokens.accessToken}")
        }

        // 添加设备标识
        builder.addHeader("os-version", EquipmentUtil.getSystemVersion())
            .addHeader("app-version", AppConfig.context.packageManager.getPackageInfo(AppConfig.context.packageName, 0).versionName)
            .addHeader("platform", "android")
            .addHeader("device", EquipmentUtil.getSystemDevice())

        request = builder.build()

        return chain.proceed(request)
    }

    /**
     * Compares only the scheme and the host, ignoring case, so another port or path on the API
     * host still gets the token, while plain http or another host does not.
     */
    private fun isApiHost(url: okhttp3.HttpUrl): Boolean {
        val baseUrl = ApiService.retrofit.baseUrl()
        return url.scheme() == baseUrl.scheme() && url.host().equals(baseUrl.host(), ignoreCase = true)
    }
}
