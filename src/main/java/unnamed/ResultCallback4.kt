/*
 * Every callback has an empty default body, so implementers override only the ones they need.
 */
package unnamed

interface ResultCallback4 {
    fun onFailure(type: Int, msg: String) { }
    fun onFailureWithCode(type: Int, msg: String, code: Int) { }
    fun onStatus(type: Int) { }
    fun onListResult(type: Int, result: List<Map<String, Any>>) { }
    fun onMapResult(type: Int, result: Map<String, Any>) { }
    fun onMessage(msg: String) { }
    fun onComplete() { }
    fun onCancel() { }
}
