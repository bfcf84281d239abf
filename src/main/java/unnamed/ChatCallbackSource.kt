/*
 * Declares a type that is a ResultCallback4 and adds no members.
 */
package unnamed

interface ChatCallbackSource : ResultCallback4
