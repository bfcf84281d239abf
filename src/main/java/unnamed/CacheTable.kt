/*
 * Holds mutable names for a keyword cache table and its columns.
 */
package unnamed

object CacheTable {
    var tagName = "shuai_xuan"
    var idColumn = "_id"
    var keywordColumn = "keyword"
}
