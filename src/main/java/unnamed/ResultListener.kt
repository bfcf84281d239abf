package unnamed

/**
 * Declares nothing of its own beyond ResultCallback4.
 */
interface ResultListener: ResultCallback4 {
}
