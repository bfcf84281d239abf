package unnamed

/**
 * ResultCallback4 plus the request hooks its navigation hosts override (empty by default).
 */
interface ResultListener: ResultCallback4 {
    fun onProgress(type: Int) { }
    fun onRequestStart() { }
}
