/*
 * Supplies a list of string-keyed maps through getItems.
 */
package unnamed

interface MapListSource {
    fun getItems(): List<Map<String, Any>>
}
