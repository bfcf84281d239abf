/*
 * Marker interface that only inherits MainThreadHelper and adds no members.
 */
package unnamed

interface TaskHost : MainThreadHelper
