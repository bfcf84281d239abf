package unnamed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Sends requestBody unchanged and reports through onProgress how many bytes have gone out.
 */
abstract class ProgressRequestBody(private val requestBody: RequestBody) : RequestBody() {

    abstract fun onProgress(progress: Long, contentLength: Long, done: Boolean)

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun contentLength(): Long = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val length = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                onProgress(written, length, written == length)
            }
        }
        val bufferedSink = Okio.buffer(counting)
        requestBody.writeTo(bufferedSink)
        bufferedSink.flush()
    }
}
