/*
 * Holds a route's name, time and distance text, plus a status that can change.
 */
package unnamed

class RouteItem(val name: String,val time: String,val distance: String,var status: Int)
