package unnamed

/**
 * All members have empty defaults, so implementers override only what they need.
 */
interface FriendView : ResultCallback4 {
    fun onNotifyMapResult(type: Int, result: Map<String, Any>) {}
    fun onEmpty() {}
    fun onFailed(msg:String?) {}
    fun onDataLoaded(type: Int, result: Map<String, Any>) {}
}
