/*
 * Holds the table and column names for stored search addresses with their coordinates.
 */
package unnamed

object ContactTable {
    val tableName = "search_address"
    val idColumn = "_id"
    val addressColumn = "address"
    val cityColumn = "city"
    val provinceColumn = "province"
    val indexColumn = "idx"
    val latitudeColumn = "latitude"
    val longitudeColumn = "longitude"
}
