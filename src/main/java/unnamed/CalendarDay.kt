package unnamed

/**
 * One row of the lease calendar: a month header ("yyyy-MM") or a day cell of that month ("dd",
 * empty for the blank cells before the 1st), with its place in the picked range.
 */
class CalendarDay(val viewType: Int, val yearMonth: String, val day: String = "") {

    var status = STATUS_NONE

    /** The date as "yyyy-MM-dd"; only day cells with a day have one. */
    val date: String get() = "$yearMonth-$day"

    companion object {
        const val TYPE_DAY = 1
        const val TYPE_MONTH = 2
        const val STATUS_NONE = 0
        const val STATUS_START = 1
        const val STATUS_MIDDLE = 2
        const val STATUS_END = 3
    }
}
