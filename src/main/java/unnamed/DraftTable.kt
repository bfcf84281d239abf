/*
 * Holds key names as mutable strings; the last four match TypeStatus's property names.
 */
package unnamed

object DraftTable {
     var typeStatusKey = "type_status"
     var idKey = "id"
     var typeKey = "type"
     var sidKey = "sid"
     var vckKey = "vck"

}
