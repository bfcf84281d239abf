package unnamed

/**
 * Told when the camera preview lacks the camera permission; returns whether the preview may go on.
 */
interface PreviewListener {
    fun onRequestPermission(): Boolean
}
