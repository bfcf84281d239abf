/*
 * Each override only forwards to the ResultCallback4 default, which is an empty body, so every
 * method stays a no-op. onComplete and onCancel are inherited unchanged.
 */
package unnamed

interface ExtendedResultCallback : ResultCallback4 {
    override fun onFailure(type: Int, msg: String) {
        super.onFailure(type, msg)
    }

    override fun onFailureWithCode(type: Int, msg: String, code: Int) {
        super.onFailureWithCode(type, msg, code)
    }

    override fun onStatus(type: Int) {
        super.onStatus(type)
    }

    override fun onListResult(type: Int, result: List<Map<String, Any>>) {
        super.onListResult(type, result)
    }

    override fun onMapResult(type: Int, result: Map<String, Any>) {
        super.onMapResult(type, result)
    }

    override fun onMessage(msg: String) {
        super.onMessage(msg)
    }
}
