/*
 * Makes ResultCallback2 a subtype of ResultCallback4 with no members of its own.
 */
package unnamed

interface ResultCallback2: ResultCallback4
