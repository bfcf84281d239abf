/*
 * Declares an interface that adds no members of its own to ResultCallback2.
 */
package unnamed

interface ActivityCallback : ResultCallback2
