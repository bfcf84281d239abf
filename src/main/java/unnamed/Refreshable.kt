/*
 * Marker type that adds no members of its own to TokenAware.
 */
package unnamed

interface Refreshable : TokenAware
