package unnamed

/**
 * Adds nothing to TokenAware; it only gives it another name.
 */
internal interface Refreshable : TokenAware
