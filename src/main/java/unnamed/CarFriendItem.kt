/*
 * Immutable five-field data class with value-based equals, hashCode and copy.
 */
package unnamed

data class CarFriendItem(val id: Int, val name: String, val member: String,val img: String,val iscreated: Int)
