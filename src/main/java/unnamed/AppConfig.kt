package unnamed

import android.content.Context

/**
 * Debug switch and the servers the app talks to. The system properties modao.api.url,
 * modao.update.url and modao.wechat.url (WeChat's sign-in service) point a run or a test elsewhere
 * (e.g. at the backend stand-in in stubs/); the first two are read when the API layer first connects.
 */
object AppConfig {
    val DEBUG = java.lang.Boolean.getBoolean("modao.debug")
    val API_URL: String get() = System.getProperty("modao.api.url", "https://api.service.example/api/v2/")
    val UPDATE_URL: String get() = System.getProperty("modao.update.url", "http://www.updates.example/api/")
    val WECHAT_URL: String get() = System.getProperty("modao.wechat.url", "https://api.weixin.qq.com/")

    /** The application context the API layer reads the app version with and opens login from; set when the app starts. */
    lateinit var context: Context
}
