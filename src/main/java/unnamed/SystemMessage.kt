/*
 * Message whose id, title and isgroup properties read and write the backing map.
 */
package unnamed

data class SystemMessage(var map: MutableMap<String, Any>) {
    var id: String by map
    var title: String by map
    var isgroup: Boolean by map
}
