/*
 * Downloads an image over HTTP on whatever thread runs it and passes the decoded Bitmap to a
 * Handler. run opens the connection, decodes the stream, disconnects in a finally block, then
 * posts a Message whose obj is the bitmap and whose what is the caller's code.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

internal class BitmapLoader(private val handler: Handler, private val imagePath: String, private val what: Int) :
    Runnable {
    override fun run() {
        // Stays null if the URL is malformed, the connection or read fails, or the bytes cannot be
        // decoded, so the receiver must accept a null obj.
        var img: Bitmap? = null
        try {
            val url = URL(this.imagePath)
            val conn = url.openConnection() as HttpURLConnection
            try {
                conn.setDoInput(true)
                conn.connect()
                conn.getInputStream().use { `is` ->
                    img = BitmapFactory.decodeStream(`is`)
                }
            } finally {
                conn.disconnect()
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Sent after success and after the caught failures alike; what lets one Handler tell
        // several loaders apart.
        val message = Message.obtain()
        message.obj = img
        message.what = what
        this.handler.sendMessage(message)
    }
}
