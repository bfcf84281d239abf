/*
 * Ignores both success and error results; clearBadge uses it so the response is discarded.
 */
package unnamed

/**
 * Empty callback.
 */
class EmptyCallback : ResultCallback<Map<String, Any>> {
  override fun onError(type: Int, msg: String?, code: Int) {
  }

  override fun onSuccess(type: Int, result: Map<String, Any>) {
  }

}
