package unnamed

/**
 * Both callbacks take the same arguments: a file name and a kind.
 */
interface PairListener {
    fun onFirst(fileName: String, kind: String)
    fun onSecond(fileName: String, kind: String)
}
