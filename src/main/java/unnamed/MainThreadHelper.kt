package unnamed

import android.os.Handler
import android.os.Looper
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import okio.ByteString

interface MainThreadHelper {
    fun runOnUi(f: () -> Unit) {
        // This always posts, even from the main thread, so f runs later and never inline.
        HandlerHolder.handler.post { f() }
    }

    /** The same post to the main thread, under the names the presenters call it by. */
    fun runOnUiThread(f: () -> Unit) = runOnUi(f)
    fun runDeferred(f: () -> Unit) = runOnUi(f)

    companion object HandlerHolder {
        /**
         * One lazily created main-looper handler shared by all implementers.
         */
        val handler by lazy { Handler(Looper.getMainLooper()) }
    }
    fun parseUserInfo(result: Map<String, Any?>): MutableMap<String, Any> {
        // "token" wins over "access_token". If neither key exists, null.toString() gives the
        // string "null".
        val token = if (result.containsKey("token")) {
            result["token"].toString()
        } else {
            result["access_token"].toString()
        }

        // The user is the token's payload: header.payload.signature.
        val userResult = ByteString.decodeBase64(token.split(".")[1])
        // Unknown JSON properties are ignored instead of failing the parse.
        return ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .readValue<Map<String, Any>>(userResult?.utf8(),object : TypeReference<Map<String, Any>>() {}
        ) as MutableMap<String, Any>
    }

}

/** The presenter base FriendListPresenter implements, under another name. */
typealias RetryView = MainThreadHelper
