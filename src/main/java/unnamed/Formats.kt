/*
 * String validators and Int formatters that turn seconds into day, hour, minute or second text and
 * meters into meter or kilometer text in Chinese units. The getX variants choose one format by
 * threshold. The AboutX variants build text from whole units.
 */
package unnamed

/**
 * Matches exactly 11 digits starting with 1; the regex is rebuilt on every access.
 */
val String.isValidPhone: Boolean get() = "^1[0-9]{10}$".toRegex().matches(this)
val String.isValidCode: Boolean get() = "^[0-9]{6}$".toRegex().matches(this)
/**
 * Zero-pads the parsed integer to num digits, e.g. "42".autoGenericCode(4) gives "0042";
 * non-numeric text throws NumberFormatException.
 */
fun String.autoGenericCode(num: Int) : String = String.format("%0${num}d", this.toInt())

fun Int.getAmapTime(): String {
    // The day and hour thresholds are strict, so 86400 gives "24小时0分钟", 3600 gives "60分钟", and
    // 3725 gives "1小时2分钟".
    if (this > 24 * 60 * 60) {
        val days: Int = this / (24 * 60 * 60)
        val hours: Int = this % (24 * 60 * 60) / 3600
        val minute: Int = this % (24 * 60 * 60) % 3600 / 60
        return days.toString() + "天" + hours.toString() + "小时" + minute + "分钟"
    }
    if (this > 60 * 60) {
        val hours: Int = this / 3600
        val minute: Int = this % 3600 / 60
        return hours.toString() + "小时" + minute + "分钟"
    }
    if (this >= 60) {
        val minute: Int = this / 60
        return minute.toString() + "分钟"
    }
    return toString() + "秒"
}

fun Int.AboutAmapTime(): String {
    var time = ""
    var diff = this
    if (diff / (24 * 60 * 60) > 0) {
        time = time + (diff / (24 * 60 * 60)).toString() + "天"
        diff %= 24 * 60 * 60
    }
    if (diff / (60 * 60) > 0) {
        time = time + (diff / (60 * 60)).toString() + "时"
        diff %= 60 * 60
    }
    if (diff / 60 > 0) {
        time = time + (diff / (60)).toString() + "分"
        // Returning here drops the leftover seconds once minutes appear, so 3725 gives "1时2分";
        // zero yields an empty string.
        return time
    }
    if (diff != 0) {
        time = time + diff.toString() + "秒"
    }
    return time
}

/**
 * Turns entries into pairs so a map can be spread into a vararg Pair parameter.
 */
fun <K, V> Map<K, V>.toVarargArray(): Array<out Pair<K, V>> {
    return map {
        it.key to it.value
    }.toTypedArray()
}

fun Int.getAmapDistence(): String {
    var number: String
    // Switches to one-decimal kilometers at 1000 or more, e.g. 2340 gives "2.3公里" and 999 gives
    // "999米".
    if (this / 1000 > 0) {
        number = String.format("%.1f", this / 1000.0f)
        number += "公里"
    } else {
        number = this.toString() + "米"
    }
    return number
}

fun Int.AboutAmapDistence(): String {
    var time = ""
    // Truncates to whole kilometers, so 2340 gives "2公里"; zero or a negative value gives an empty
    // string.
    if (this / 1000 > 0) {
        time = time + (this / 1000).toString() + "公里"
        val rest2 = this / 1000
    } else if (this > 0) {
        time = time + this.toString() + "米"
    }
    return time
}
