package unnamed

/**
 * With count 0, end is start - 1, so contains is always false.
 */
class CountRange @JvmOverloads constructor(val start: Int = 0, val count: Int = 0) {

    // Index of the last element covered by the range
    val end: Int
        get() = start + count - 1

    operator fun contains(index: Int): Boolean {
        return index in start..end
    }
}
