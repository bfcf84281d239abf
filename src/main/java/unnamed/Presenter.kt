/*
 * Declares Presenter as a type with no members beyond those inherited from TokenAware.
 */
package unnamed

interface Presenter : TokenAware
