/*
 * Holds one posted item with its author, like count and like state, replies of the same type and a
 * reply map; zan, others, islike, user_id and replay are mutable.
 */
package unnamed

data class ReleaseItem(
    val id: String, // 发布ID
    val username: String, // 用户名
    val carname: String, // 车型
    val sex: Int, // 性别
    val img: String, // 图片
    val title: String, // 标题
    var zan: Int = 0, // 赞数
    val time: String, // 时间
    var others: List<ReleaseItem>?, // 回复评论列表
    var islike: Boolean = false, // 是否点赞了
    var user_id: String, // user id
    var replay: Map<String, Any?> = linkedMapOf()  // 回复哈希表
) {
    override fun toString(): String {
        // Printing others calls toString on each nested reply in turn.
        return "MyReleaseNewItem(id=" + id + ", username=" + username + ", carname=" + carname + ", sex=" + sex + ", img=" + img + ", title=" + title + ", zan=" + zan + ", time=" + time + ", others=" + others + ", islike=" + islike + ", user_id=" + user_id + ", replay=" + replay + ")"
    }
}
