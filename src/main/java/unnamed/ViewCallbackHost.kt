package unnamed

/**
 * Adds no members beyond TokenAware and exists only as a distinct type.
 */
interface ViewCallbackHost: TokenAware
