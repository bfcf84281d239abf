/*
 * Declares a single no-argument onFinish callback for implementers.
 */
package unnamed

interface FinishListener {
    fun onFinish();
}
