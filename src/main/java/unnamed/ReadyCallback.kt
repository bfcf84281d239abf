/*
 * Marker interface that adds no members beyond those of MainThreadHelper.
 */
package unnamed

interface ReadyCallback: MainThreadHelper {
}
