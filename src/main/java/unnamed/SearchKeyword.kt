package unnamed

/**
 * Equality and hashCode come from the backing map alone.
 */
data class SearchKeyword(var map: MutableMap<String, Any>) {
    // values are read from the map under the property names
    var keyword: String by map
    /**
     * Reading throws if "_id" is absent or does not hold an Int.
     */
    var _id: Int by map
}
