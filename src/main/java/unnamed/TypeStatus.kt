/*
 * Properties read and write the backing map by name; reading a missing key throws.
 */
package unnamed

data class TypeStatus(var map:MutableMap<String,Any>) {
    var id: String by map
    var type: String by map
    var sid: String by map
    var vck: String by map
}
