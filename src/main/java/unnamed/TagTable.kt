/*
 * Holds the table name and column names for stored search keywords.
 */
package unnamed

object TagTable {
    var tableName:String = "search_keyword"
    var idColumn:String = "_id"
    var keywordColumn:String = "keyword"
}
