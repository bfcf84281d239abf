// Stand-in for Anko's async helpers (not served): doAsync on a background pool, uiThread through a weak reference.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * doAsync lacks Anko's exceptionHandler parameter; a task's throwable is only printed, as Anko's
 * default handler does.
 */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val ankoExecutor: ExecutorService = Executors.newCachedThreadPool { r ->
    Thread(r, "anko-async").apply { isDaemon = true }
}

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return ankoExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() === Looper.getMainLooper()) f(ref) else Handler(Looper.getMainLooper()).post { f(ref) }
    return true
}
