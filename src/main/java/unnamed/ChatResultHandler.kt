/*
 * A chat-specific ResultHandler subtype that adds no members of its own.
 */
package unnamed

interface ChatResultHandler : ResultHandler
