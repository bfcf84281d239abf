/*
 * Marker interface adding no members beyond those of ResultCallback4.
 */
package unnamed

interface ResultPresenter: ResultCallback4
