/*
 * Chat user table name and column names, kept as mutable strings.
 */
package unnamed

/**
 * 聊天用户表的表名和列名
 */
object AddressTable {

    var tableName = "chat_user"

    var columnId = "id"
    var columnName = "name"
    var columnImage = "image"
    var columnIsGroup = "isgroup"
}
