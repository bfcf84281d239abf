package unnamed

/** What ApkDownloadTask reports: the percentage so far, then whether the new APK stands at path. */
interface DownloadCallback {
    fun onProgress(progress: Int)
    fun onComplete(success: Boolean, path: String)
}
