/*
 * Catches uncaught exceptions for the whole process. It logs the stack trace, uploads it with
 * device, version and platform fields, and then hands the crash to the handler that was there
 * before. install must run before any crash, because saveCrashLog dereferences appContext with !!.
 * getInstance hands out a new reporter on every call.
 */
package unnamed

import android.content.Context
import android.os.Process
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.EquipmentUtil
import com.brivolor.android.modao.util.LogUtil
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import java.util.LinkedHashMap
import kotlin.concurrent.thread

class CrashReporter : Thread.UncaughtExceptionHandler {
    /**
     * This keeps the default crash handling chained after reporting.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    private var appContext: Context? = null

    override fun uncaughtException(thread: Thread?, ex: Throwable) {
        try {
            // Only an IOException is caught here.
            saveCrashLog(ex)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        ex.printStackTrace()

        // With no earlier handler, the process kills itself instead.
        if (previousHandler != null) {
            previousHandler!!.uncaughtException(thread, ex)
        } else {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * The trace is written through a PrintStream into a byte buffer and then turned into a string.
     * If capture fails, info stays null and the text "null" is logged and sent.
     */
    fun saveCrashLog(ex: Throwable) {
        var info: String? = null
        var baos: ByteArrayOutputStream? = null
        var printStream: PrintStream? = null
        try {
            baos = ByteArrayOutputStream()
            printStream = PrintStream(baos)
            ex.printStackTrace(printStream)
            val data = baos.toByteArray()
            info = String(data)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                printStream?.close()
                baos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        Common.writeLog(info.toString())
        LogUtil.e(info.toString())
        val params = LinkedHashMap<String, Any>()
        // The trace, the device string, a space and the Android ID are joined into one field.
        params["error"] = info.toString() + EquipmentUtil.getDeviceString() + " " + Common.getAndroidID(appContext!!)
        params["version"] = Common.getVersionName(appContext!!)
        params["platform"] = "android"
        // Sent on a thread of its own (a crash on the UI thread may not use the network) and awaited,
        // as the process ends once the crash is handed on.
        thread { try { ApiService.createService().uploadErrorException(params = ApiService.toJsonBody(params)).execute() } catch (e: IOException) { e.printStackTrace() } }.join()
    }

    /**
     * The current default handler must be read before it is replaced. Otherwise this reporter
     * would chain to itself.
     */
    fun install(context: Context) {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        appContext = context.applicationContext
    }

    companion object {

        /**
         * This is not a singleton, because each call builds a fresh reporter.
         */
        fun getInstance(): CrashReporter {
            return CrashReporter()
        }
    }

    /**
     * Both handlers are empty, so results are ignored.
     */
    class ReportCallback:ResultCallback<Map<String, Any>>
    {
        override fun onSuccess(type: Int, result:Map<String, Any>) {

        }

        override fun onError(type: Int, msg: String?, code: Int) {

        }

    }

}
