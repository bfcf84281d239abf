package unnamed

/**
 * A video of the device's media store: its id, title, file path, size in bytes and duration in
 * milliseconds.
 */
class VideoEntity {

    var id: Int = 0
    var title: String? = null
    var size: Int = 0
    var duration: Int = 0
    var path: String? = null

    /**
     * Both hooks are empty, so these calls currently have no effect.
     */
    fun onPageSelected(index: Int) {

    }

    fun onNameChanged(name: String?) {

    }

}
