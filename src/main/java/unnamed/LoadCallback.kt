/*
 * Two-method callback reporting a load's outcome: onLoaded or onLoadFailed.
 */
package unnamed

interface LoadCallback {
    fun onLoadFailed()
    fun onLoaded()
}
