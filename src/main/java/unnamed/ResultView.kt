package unnamed

/**
 * Declares no members of its own. The whole contract comes from ResultCallback4.
 */
internal interface ResultView : ResultCallback4
