package unnamed

/**
 * Both callbacks take the same arguments: a file path and a kind.
 */
interface PairListener {
    fun onSaved(path: String, kind: String)
    fun onFailed(path: String, kind: String)
}
