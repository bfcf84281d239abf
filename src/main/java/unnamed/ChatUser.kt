/*
 * Chat user whose properties read and write entries of its map, keyed by property name; reading an
 * absent key throws.
 */
package unnamed

/**
 * 聊天中的用户
 */
data class ChatUser(var map: MutableMap<String, Any?>) {
    // 这里的key和表字符串定义对应
    var id: String by map
    var name: String by map
    var image: String by map
    var isgroup: Boolean by map

    constructor(id: String, name: String, image: String, isgroup: Boolean):
        this(HashMap()) {
        this.id = id
        this.name = name
        this.image = image
        this.isgroup = isgroup
    }

}
