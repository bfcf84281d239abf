package unnamed

import java.text.DecimalFormat

/**
 * Short route texts for the trip and navigation screens: 850 gives "850米", 12345 gives "12.3公里".
 */
fun formatDistanceShort(meters: Int): String =
    if (meters >= 1000) DecimalFormat("0.#").format(meters / 1000.0) + "公里" else "${meters}米"

/**
 * 3900 seconds gives "1小时5分钟", 300 gives "5分钟", and under a minute gives "不到1分钟".
 */
fun formatDurationShort(seconds: Int): String {
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    return when {
        hours > 0 -> "${hours}小时${minutes}分钟"
        minutes > 0 -> "${minutes}分钟"
        else -> "不到1分钟"
    }
}
