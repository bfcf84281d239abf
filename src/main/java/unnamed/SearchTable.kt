/*
 * Mutable names for a contact table, its id column and its name column.
 */
package unnamed

import android.provider.BaseColumns

@Suppress("MemberVisibilityCanBePrivate")
object SearchTable {
    var tableName = "contact"
    var idColumn = BaseColumns._ID
    var nameColumn = "name"
}
