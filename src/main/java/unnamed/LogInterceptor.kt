/*
 * Writes every line HttpLoggingInterceptor produces through LogUtil.i, prefixed with
 * Timestamp.getNowTime().
 */
package unnamed

import com.brivolor.android.modao.util.LogUtil
import com.brivolor.android.modao.util.Timestamp
import okhttp3.logging.HttpLoggingInterceptor

object LogInterceptor : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtil.i(Timestamp.getNowTime() + " = " + message)
    }
}
