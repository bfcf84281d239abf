/*
 * Declares no members of its own, only extending ResultCallback4.
 */
package unnamed

interface ResultCallback3 : ResultCallback4
