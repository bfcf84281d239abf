package unnamed

/**
 * Only status and ischeck are var; the other fields stay fixed after construction.
 */
data class UserItem(
        val id: Int,
        val username: String,
        val carname: String,
        val sex: Int,
        val img: String,
        var status: Int = 0,
        var ischeck: Boolean = false
)
