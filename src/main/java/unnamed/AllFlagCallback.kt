/*
 * Clears the shared success flag on any error and ignores successes; updateAlbumImages uses it
 * when deleting a feed.
 */
package unnamed

import kotlin.jvm.internal.Ref

class AllFlagCallback(tokenManager: TokenManager, val allSucceeded: Ref.BooleanRef) : ResultCallback<Map<String, Any>> {
  override fun onError(type: Int, msg: String?, code: Int) {
    allSucceeded.element = false
  }

  override fun onSuccess(type: Int, result: Map<String, Any>) {
  }
}
