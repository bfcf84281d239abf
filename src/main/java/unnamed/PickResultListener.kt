/*
 * Receives a pick result, either as an absolute path or as a Uri.
 */
package unnamed

import android.net.Uri

interface PickResultListener {
    @Suppress("unused")
    fun onPathPicked(absolutePath: String)
    @Suppress("unused")
    fun onUriPicked(imageUri: Uri)
}
