/*
 * Extends ResultCallback4 with showMessage, whose default body does nothing.
 */
package unnamed

interface MessageView: ResultCallback4 {
    fun showMessage(msg: String) {

    }
}
