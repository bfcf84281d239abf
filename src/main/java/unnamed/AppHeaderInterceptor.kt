/*
 * Adds a fixed set of headers to every request on the shared client: an XMLHttpRequest marker,
 * platform android, the app's versionName from the package manager, and EquipmentUtil's system
 * version and device values.
 */
package unnamed

import com.brivolor.android.modao.util.EquipmentUtil
import okhttp3.Interceptor
import okhttp3.Response

object AppHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request = request.newBuilder()
            .addHeader("X-Requested-With", "XMLHttpRequest")
            .addHeader("os-version", EquipmentUtil.getSystemVersion())
            .addHeader("app-version", AppConfig.context.packageManager.getPackageInfo(AppConfig.context.packageName, 0).versionName)
            .addHeader("platform", "android")
            .addHeader("device", EquipmentUtil.getSystemDevice())
            .build()

        return chain.proceed(request)
    }
}
