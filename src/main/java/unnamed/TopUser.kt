/*
 * Exposes entries of a mutable map as typed read/write properties.
 */
package unnamed

data class TopUser(var map: MutableMap<String, Any?>) {
    val data: MutableMap<String, Any?> = map

    var id: String by data
    var uid: String by data
    var name: String by data
    var image: String by data
    var isgroup: Boolean by data
}
