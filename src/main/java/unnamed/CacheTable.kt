package unnamed

/**
 * Mutable vars, so any caller can reassign these shared keys.
 */
object QueryKeys {
    var TAG_NAME = "shuai_xuan"
    var ID_COLUMN = "_id"
    var KEYWORD_COLUMN = "keyword"
}
