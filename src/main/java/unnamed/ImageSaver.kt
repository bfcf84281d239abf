package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.net.URL

/**
 * Saves a picture from the net into the gallery on a worker thread. The result comes on the main
 * thread: the saved picture's Uri, or the message to show when it failed.
 */
object ImageSaver {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    fun saveImage(context: Context, url: String, listener: PickResultListener) {
        Thread {
            try {
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                val saved = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, url.substringAfterLast('/'), null)
                main.post { if (saved != null) listener.onUriPicked(Uri.parse(saved)) else listener.onPathPicked("保存失败") }
            } catch (e: Exception) {
                main.post { listener.onPathPicked("保存失败") }
            }
        }.start()
    }
}
